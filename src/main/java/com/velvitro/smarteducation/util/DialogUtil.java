/*
 * Builds dialogs from a Context, which must be an Activity for them to show. The two loading
 * variants differ only in whether the user can dismiss them. The network dialog's negative button
 * has a null listener, so it just closes the dialog.
 */
package com.velvitro.smarteducation.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.dialog.LoadingDialog;

/**
 * The dialogs the screens share; each is made here and shown by the caller.
 */
public class DialogUtil {

    /** A loading dialog with the message, closed by back or a tap outside. */
    public static Dialog getprocessDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    /** A loading dialog with the message that stays until the caller closes it. */
    public static Dialog getLoginDialog(Context context, String message) {
        Dialog dialog = new LoadingDialog(context, message);
        // With both back and outside taps turned off, only the caller can close this dialog, by
        // calling dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Tells that the network can't be reached and offers its settings. */
    public static Dialog showNetworkErrorDialog(final Context context, int titleId) {
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(R.string.network_error_message)
                .setPositiveButton(R.string.network_error_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the dialog's own context, which is an Activity here, so no
                        // NEW_TASK flag is needed.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.widgets_cancel, null)
                .create();
    }
}
