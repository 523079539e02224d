// Stand-in for the meeting SDK's logger (com.cydelix.net.utils, not served): writes to android.util.Log.
package com.cydelix.net.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
