/*
 * With Level.NONE, requests pass through untouched. With BODY, the request line, headers and body
 * are logged before the call proceeds, and the response line, headers and body are logged after
 * it. Bodies are decoded as UTF-8 whatever their declared type.
 */
package com.sellelor.analytics.util.http.intercepter;

import com.sellelor.analytics.util.http.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

/**
 * OkHttp 2 interceptor that writes each request and its response, headers and bodies, to a Logger.
 */
public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BODY
    }

    private final Logger logger;
    /**
     * Checked on every call, so setLevel takes effect from the next request.
     */
    private Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.urlString());
        logger.log(request.headers().toString());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a local buffer only for logging; the request itself is
            // passed on unchanged.
            request.body().writeTo(buffer);
            logger.log(buffer.readString(UTF8));
        }
        Response response = chain.proceed(request);
        logger.log("<-- " + response.code() + " " + response.request().urlString());
        logger.log(response.headers().toString());
        ResponseBody body = response.body();
        if (body != null) {
            BufferedSource source = body.source();
            // Requesting Long.MAX_VALUE buffers the whole response body in memory; logging a clone
            // of that buffer leaves the body unread for the caller.
            source.request(Long.MAX_VALUE);
            logger.log(source.buffer().clone().readString(UTF8));
        }
        return response;
    }
}
