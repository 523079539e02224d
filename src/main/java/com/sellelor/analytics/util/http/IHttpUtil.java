/*
 * Common post contract that lets callers switch between the OkHttp 2 and OkHttp 3 clients.
 */
package com.sellelor.analytics.util.http;

import java.util.Map;

public interface IHttpUtil {
     void doPost(String url, String jsonstr, Map<String, String> headerMap, Map<String, String> cookieMap, HttpCallback callback);

     void doPost(String url, String jsonstr,HttpCallback callback);
}
