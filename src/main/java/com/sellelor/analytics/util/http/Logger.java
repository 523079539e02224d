/*
 * Message sink that the OkHttp 2 logging interceptor writes to.
 */
package com.sellelor.analytics.util.http;

public interface Logger {
    void log(String msg);
}
