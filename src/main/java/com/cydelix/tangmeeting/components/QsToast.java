/*
 * Shows short toasts. showLastShort keeps the toast it made in a static field shared by all
 * callers, so the next call can cancel it first.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.widget.Toast;

public class QsToast {
    private static Toast lastToast;

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Replaces the toast still showing, so quick repeats don't queue up. */
    public static void showLastShort(Context context, String message) {
        // Toasts from show are not kept, so only a toast made here can be cancelled.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
