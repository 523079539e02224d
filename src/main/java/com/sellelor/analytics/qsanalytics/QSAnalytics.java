/*
 * Holds one setting, the OkHttp generation, on an eagerly created single instance; it starts at
 * OKHTTP_3, and setHttpVersion changes it for every caller of getInstance.
 */
package com.sellelor.analytics.qsanalytics;

import com.sellelor.analytics.util.http.OkHttpVersion;

/**
 * The analytics agent's single instance; it names the OkHttp generation the uploads go through.
 */
public class QSAnalytics {
    private static final QSAnalytics instance = new QSAnalytics();
    private OkHttpVersion httpVersion = OkHttpVersion.OKHTTP_3;

    public static QSAnalytics getInstance() {
        return instance;
    }

    public OkHttpVersion getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(OkHttpVersion httpVersion) {
        this.httpVersion = httpVersion;
    }
}
