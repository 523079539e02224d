package com.sellelor.analytics.util.http;

/**
 * Selects which OkHttp generation HttpMethodUtil uses.
 */
public enum OkHttpVersion {
    OKHTTP_2,
    OKHTTP_3
}
