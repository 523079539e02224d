/*
 * Holds one lazily built HTTP client wrapper and posts analytics event batches through it to the
 * server's batch feedback path.
 */
package com.sellelor.analytics.util.http;

import com.sellelor.analytics.qsanalytics.Constants;
import com.sellelor.analytics.qsanalytics.QSAnalytics;

public class HttpMethodUtil {
    private static HttpMethodUtil httpMethodUtil;
    private IHttpUtil httpUtil;

    /**
     * The OkHttp version is read once here. Only OKHTTP_2 picks the OkHttp 2 client; any other
     * value, including null, picks OkHttp 3, and later changes are ignored.
     */
    private HttpMethodUtil() {
        if(QSAnalytics.getInstance().getHttpVersion() == OkHttpVersion.OKHTTP_2) {
            httpUtil = OkHttp2Util.create();
        } else {
            httpUtil =OkHttp3Util.create();
        }
    }

    public static HttpMethodUtil getInstance() {
        if (httpMethodUtil == null) {
            synchronized (HttpMethodUtil.class) {
                if (httpMethodUtil == null) {
                    httpMethodUtil = new HttpMethodUtil();
                }
            }
        }
        return httpMethodUtil;
    }

    public void doPostEvent(String body,HttpCallback callback) {
        // The base URL is read on every call, so a changed server URL applies to the next post.
        String url = Constants.serverUrl + "/statis/batchfeedback";
        httpUtil.doPost(url,body,null,null,callback);
    }
}
