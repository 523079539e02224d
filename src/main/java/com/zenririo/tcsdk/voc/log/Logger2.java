/*
 * Writes SDK messages to android.util.Log under the single tag in TAG. logMessage logs at info
 * level exactly as logInfo does, and logTrace logs at error level.
 */
package com.zenririo.tcsdk.voc.log;

import android.util.Log;

/**
 * SDK 日志输出，按级别写入 android.util.Log
 */
public class Logger2 {
    private static final String TAG = "tcsdk";

    public static void logVerbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * 失败路径的跟踪信息
     */
    public static void logTrace(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(Throwable e) {
        // String.valueOf turns a null message into the text null, and the throwable itself is
        // passed so that its stack trace is logged too.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
