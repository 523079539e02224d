package com.umeng.socialize.utils;

/** Stand-in for Umeng sharing's log (a sharing service, not served): on android.util.Log. */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
