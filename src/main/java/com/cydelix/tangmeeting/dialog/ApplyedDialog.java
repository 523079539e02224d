/*
 * An alert with one message and a single button that only closes it.
 */
package com.cydelix.tangmeeting.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.cydelix.tangmeeting.R;

/** Tells a trial user who applied for a full account that the application is being handled. */
public class ApplyedDialog extends AlertDialog {
    public ApplyedDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.gnet_trail_applyed_msg));
        setButton(BUTTON_POSITIVE, context.getString(R.string.gnet_enter_got_it), (OnClickListener) null);
    }
}
