/*
 * Builds a two-button alert: the positive button opens AccountApplyActivity with the context the
 * dialog was made with, and the negative button only closes it.
 */
package com.cydelix.tangmeeting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.survey.AccountApplyActivity;

/** Tells a trial user that the phone audio needs a full account, and offers to apply for one. */
public class ApplyDialog extends AlertDialog {
    public ApplyDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.gnet_trail_apply_msg));
        setButton(BUTTON_POSITIVE, context.getString(R.string.gnet_trail_apply), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's own context starts the page, so it needs to be one that can start
                // activities.
                context.startActivity(new Intent(context, AccountApplyActivity.class));
            }
        });
        // A null listener still closes the dialog, as an alert dialog button does by default.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.gnet_meeting_cancel), (OnClickListener) null);
    }
}
