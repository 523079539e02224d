/*
 * Writes the analytics agent's errors to the Android log at error level, either prefixed with the
 * class's simple name or with the exception's stack trace attached.
 */
package com.sellelor.analytics.util.log;

import android.util.Log;

/**
 * Error log of the analytics agent.
 */
public class LogUtil {
    public static void e(String tag, Class<?> cls, String msg) {
        Log.e(tag, cls.getSimpleName() + ": " + msg);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, e.getMessage(), e);
    }
}
