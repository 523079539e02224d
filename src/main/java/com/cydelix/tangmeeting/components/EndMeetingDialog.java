/*
 * Shows one blocking notice on the given activity. Its only button closes the notice and finishes
 * the activity. It holds no state, so the shared instance can be used from any page.
 */
package com.cydelix.tangmeeting.components;

import android.app.Activity;
import android.content.DialogInterface;

import com.cydelix.tangmeeting.R;

/** Tells a secondary meeting page that the meeting ended; confirming closes the page. */
public class EndMeetingDialog {
    /**
     * Created eagerly; it has no fields, so every call builds a new dialog.
     */
    private static final EndMeetingDialog instance = new EndMeetingDialog();

    public static EndMeetingDialog getInstance() {
        return instance;
    }

    public void showDialog(final Activity activity, String message) {
        // Skips an activity that is already finishing, since showing a window there can throw.
        if (activity.isFinishing()) {
            return;
        }
        QsAlertDialog dialog = new QsAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).create();
        // Not cancelable, so back and outside touches do nothing and the button that finishes the
        // page is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }
}
