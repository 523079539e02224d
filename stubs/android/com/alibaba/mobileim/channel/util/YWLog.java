package com.alibaba.mobileim.channel.util;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Its log, on android.util.Log. */
public class YWLog {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
