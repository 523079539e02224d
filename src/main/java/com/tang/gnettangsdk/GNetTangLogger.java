/*
 * Writes the meeting engine bridge's lines to the Android log under one tag; String.valueOf turns
 * a null message into the text "null".
 */
package com.tang.gnettangsdk;

import android.util.Log;

/** Log lines of the meeting engine bridge. */
public class GNetTangLogger {
    private static final String TAG = "GNetTang";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
