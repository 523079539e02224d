/*
 * Reports an asynchronous post's result: success, or failure with a message.
 */
package com.sellelor.analytics.util.http;

public interface HttpCallback {
    void onSuccess();
    void onFail(String msg);
}
