// Stand-in for the meeting SDK's answer listener (com.cydelix.http.subscriber, not served).
package com.cydelix.http.subscriber;

public abstract class BaseSubscriber<T> {
    public abstract void onSuccess(T data);

    public abstract void onFailed(int code, String errorMsg, Object data);
}
