/*
 * Bundles a request's callback with its id, timeout and extra value. The constructor records the
 * current time in milliseconds, which ActionTimeoutMonitor compares with the clock to expire the
 * request.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.voc.openapi.Action;

public class PendingAction<T> {
    private long timeoutMs;
    private int requestId;
    private long extra;
    private Action<T> action;
    private long createTime;

    public PendingAction(int requestId, long timeoutMs, long extra, Action<T> action) {
        this.requestId = requestId;
        this.timeoutMs = timeoutMs;
        this.extra = extra;
        this.action = action;
        this.createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public Action<T> getAction() {
        return action;
    }
}
