/*
 * Keeps one application-wide instance. current holds the dialog on screen and queue holds waiting
 * dialogs with their durations. Each dialog shown gets a dismiss listener that clears current and
 * shows the next waiting one, so the queue moves forward only as dialogs close. Auto-closing is
 * posted on a main-thread handler.
 */
package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cydelix.TangSdkApp;

import java.util.LinkedList;

/**
 * Shows the meeting's dialogs one at a time: a dialog shown while another is up waits its turn; a dialog with a
 * duration closes itself after it (-1: stays until closed).
 */
public class AlertManager {
    private static final AlertManager instance = new AlertManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {Dialog, Long duration}, and display casts them back in that order.
     */
    private final LinkedList<Object[]> queue = new LinkedList<>();
    private Dialog current;

    public static AlertManager getInstance() {
        return instance;
    }

    public void showToast(String message) {
        Toast.makeText(TangSdkApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the dialog now, closing the one showing. */
    public void showDialog(Dialog dialog, long duration) {
        if (current != null && current.isShowing()) {
            // Dropping the listener first keeps this dismiss from pulling the next waiting dialog,
            // which the new one would then overwrite; waiting dialogs resume once the new one
            // closes.
            current.setOnDismissListener(null);
            current.dismiss();
        }
        display(dialog, duration);
    }

    /** Shows the dialog after those before it. */
    public void addDialog(Dialog dialog, long duration) {
        // Example: A added shows at once, and B added while A is up waits; when A closes, A's
        // listener shows B.
        if (current != null && current.isShowing()) {
            queue.add(new Object[]{dialog, duration});
        } else {
            display(dialog, duration);
        }
    }

    private void display(final Dialog dialog, long duration) {
        current = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A dialog replaced by showDialog has lost its listener already; this check keeps
                // a late dismiss from wiping a newer dialog out of current.
                if (current == dialog) {
                    current = null;
                }
                Object[] next = queue.poll();
                if (next != null) {
                    display((Dialog) next[0], (Long) next[1]);
                }
            }
        });
        dialog.show();
        // A zero or negative duration posts nothing, so the dialog stays until closed.
        if (duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog may have been closed by hand before the delay ran out.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, duration);
        }
    }

    /** Closes the dialog showing and drops those waiting. */
    public void clear() {
        queue.clear();
        // Null removes every pending auto-close posted through this handler.
        handler.removeCallbacksAndMessages(null);
        if (current != null && current.isShowing()) {
            // Without its listener, this dismiss does not try to show anything else.
            current.setOnDismissListener(null);
            current.dismiss();
        }
        current = null;
    }
}
