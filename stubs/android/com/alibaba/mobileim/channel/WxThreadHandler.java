package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.Looper;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The kit's handler, on the main thread. */
public class WxThreadHandler {
    private static final WxThreadHandler INSTANCE = new WxThreadHandler();
    private Handler handler;

    public static WxThreadHandler getInstance() {
        return INSTANCE;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
