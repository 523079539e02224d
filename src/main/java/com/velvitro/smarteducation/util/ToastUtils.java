/*
 * Every method builds a Toast from the given context; the resource overload resolves the string
 * first and reuses the plain show.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short messages to the user: at the bottom, in the centre, or marking a success or a failure. */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centres the toast with no offset instead of its default place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSuccess(Context context, String text, boolean longTime) {
        // longTime picks LENGTH_LONG over LENGTH_SHORT; the tick mark goes before the text.
        Toast.makeText(context, "✓ " + text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showFailed(Context context, String text, boolean longTime) {
        Toast.makeText(context, "✗ " + text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
