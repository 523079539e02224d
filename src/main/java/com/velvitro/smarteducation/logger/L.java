/*
 * Thin wrappers over android.util.Log.
 */
package com.velvitro.smarteducation.logger;

import android.util.Log;

/** The app's log, under one tag unless a tag is given. */
public class L {
    private static final String TAG = "smarteducation";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
