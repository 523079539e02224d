package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2 (not served): the request methods the app uses. */
public class HttpRequest {
    /**
     * Only GET and POST exist here, while the xUtils 2 enum also lists other HTTP methods such as
     * PUT and DELETE.
     */
    public enum HttpMethod {
        GET, POST
    }
}
