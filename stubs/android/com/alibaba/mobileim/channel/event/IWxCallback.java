package com.alibaba.mobileim.channel.event;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. What the IM service answers comes back through this callback, on the caller's thread. */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
