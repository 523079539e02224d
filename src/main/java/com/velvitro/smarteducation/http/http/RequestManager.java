/*
 * Holds the single xUtils client for the app; init creates it with a 10000 ms connection timeout
 * and zero cache expiry, and getHttpUtils throws until init has run.
 */
package com.velvitro.smarteducation.http.http;

import com.lidroid.xutils.HttpUtils;

public class RequestManager {
 
    private static HttpUtils mHttpUtils;
 
    private RequestManager() {
    }
 
    public static void init() {
        mHttpUtils = new HttpUtils(10000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mHttpUtils.configDefaultHttpCacheExpiry(0);
    }
 
    public static HttpUtils getHttpUtils() {
        if (mHttpUtils == null) {
            throw new IllegalStateException("mHttpRequest not initialized");
        }
        return mHttpUtils;
    }
}
