/*
 * Shows a one-button prompt whose message is filled with the account's PSTN call scale from
 * LoginContext, read each time the dialog is built.
 */
package com.cydelix.tangmeeting.state;

import android.content.Context;
import android.content.DialogInterface;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;

/** Tells the user that the meeting's account can call no more phones. */
public class LimitCountContext {
    private static final LimitCountContext instance = new LimitCountContext();

    public static LimitCountContext getInstance() {
        return instance;
    }

    public void showMaxInvitePSTNDialog(Context context) {
        // The string resource takes getConfscalePSTN() as its format argument; the positive button
        // only cancels the dialog and does nothing else.
        new QsAlertDialog.Builder(context).setTitle(context.getString(R.string.gnet_prompt))
                .setMessage(context.getString(R.string.gnet_meeting_invitation_max_pstn,
                        LoginContext.getInstance().getConfscalePSTN()))
                .setPositiveButton(context.getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }
}
