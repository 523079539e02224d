/*
 * Posts JSON strings through an OkHttp 3 client and maps the server's JSON reply onto
 * HttpCallback. Each create call builds a separate immutable client with token and logging
 * interceptors and fixed timeouts. doPost queues the call, and CallBackImpl handles the reply on
 * an OkHttp worker thread, not the Android main thread.
 */
package com.sellelor.analytics.util.http;

import android.util.Log;

import com.sellelor.analytics.util.http.intercepter2.LoggingInterceptor;
import com.sellelor.analytics.util.http.intercepter2.TokenInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttp3Util implements IHttpUtil {
    private static final String TAG = "OkHttp3Util";
    private OkHttpClient okHttpClient;

    private OkHttp3Util() {
        initHttpClient();
    }

    public static OkHttp3Util create(){
        return new OkHttp3Util();
    }

    private void initHttpClient() {

        Log.i(TAG, "init()");
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(new LoggingInterceptor.Logger() {
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
        // Interceptors run in the order added, so the logging interceptor sees the request after
        // the token and timestamp headers are set. Timeouts are 5 seconds to connect and 2 minutes
        // to read or write.
        okHttpClient = new OkHttpClient.Builder().readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.MINUTES)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public void doPost(String url, String json, Map<String, String> headerMap, Map<String, String> cookieMap,HttpCallback callback) {
        String body = json;
        // Null input becomes an empty body, so a post is still sent.
        if(body == null){
            body = "";
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new CallBackImpl(callback));
    }

    public void doPost(String url, String jsonstr, HttpCallback callback) {
        doPost(url,jsonstr,null,null,callback);
    }

    static class CallBackImpl implements Callback{

        private HttpCallback httpCallback;

        public CallBackImpl(HttpCallback httpCallback) {
            this.httpCallback = httpCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures such as timeouts or refused connections arrive here and pass on
            // only the exception message, which may be null.
            httpCallback.onFail(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // The HTTP status code is not checked; the body's JSON status field alone decides
            // success.
            String jsonStr = response.body().string();
            Log.d(TAG, "onResponse: "+jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                // Success needs status 0. getInt also accepts a numeric string, so "0" succeeds
                // too.
                if(status == 0){
                    httpCallback.onSuccess();
                } else{
                    // A non-string "msg" is reported as its string form.
                    String msg = String.valueOf(jsonObject.get("msg"));
                    httpCallback.onFail(msg);
                }
            } catch (JSONException e) {
                // Unparseable bodies, a missing status, or a missing msg with a non-zero status
                // end here as failures.
                httpCallback.onFail(e.getMessage());
                Log.e(TAG, "JSONExceptin onResponse", e);
            }
        }
    }
}
