/*
 * Changes only the window's soft-input mode to adjust-resize; it holds no state and can be called
 * for each activity that needs it.
 */
package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a web page's input fields above the keyboard in a full-screen activity: the window resizes for the keyboard.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
