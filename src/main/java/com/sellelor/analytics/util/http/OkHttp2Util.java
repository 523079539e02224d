/*
 * Posts JSON strings through an OkHttp 2 client and turns the server's JSON reply into an
 * HttpCallback success or failure. Each create call builds a fresh client with logging and token
 * interceptors and fixed timeouts. doPost queues the request, and CallBackImpl parses the reply on
 * OkHttp's background thread, so callbacks do not arrive on the Android main thread.
 */
package com.sellelor.analytics.util.http;

import android.util.Log;

import com.sellelor.analytics.util.http.intercepter.LoggingInterceptor;
import com.sellelor.analytics.util.http.intercepter.TokenInterceptor;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttp2Util implements IHttpUtil {
    private static final String TAG = "OkHttp2Util";
    private OkHttpClient okHttpClient;

    private OkHttp2Util() {
        initHttpClient();
    }

    public static OkHttp2Util create(){
        return new OkHttp2Util();
    }

    private void initHttpClient() {

        Log.i(TAG, "init()");
        okHttpClient = new OkHttpClient();
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(new com.sellelor.analytics.util.http.Logger(){
            @Override
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added, so the logging interceptor here runs
        // before the token and timestamp headers are added.
        okHttpClient.interceptors().add(loggingInterceptor);
        okHttpClient.interceptors().add(new TokenInterceptor());

        // Connecting fails after 5 seconds, while reading and writing may each take up to 2
        // minutes.
        okHttpClient.setReadTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(2L, TimeUnit.MINUTES);
    }

    public void doPost(String url, String json, Map<String, String> headerMap, Map<String, String> cookieMap,HttpCallback callback) {
        String body = json;
        // A null payload is sent as an empty body instead of being passed on to
        // RequestBody.create.
        if(body == null){
            body = "";
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // Returns immediately; the outcome reaches the callback later from CallBackImpl.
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
        public void onFailure(Request request, IOException e) {
            httpCallback.onFail(e.getMessage());
            Log.e(TAG, "onFailure", e);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Any HTTP status code, including error codes, is handled the same way: the body is
            // read and its JSON decides the outcome.
            String jsonStr = response.body().string();
            Log.d(TAG, "onResponse: "+jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                // Only a status of 0 counts as success; for example, the reply
                // {"status":1,"msg":"x"} calls onFail with "x".
                if(status == 0){
                    httpCallback.onSuccess();
                } else{
                    // A non-string "msg" is reported as its string form.
                    String msg = String.valueOf(jsonObject.get("msg"));
                    httpCallback.onFail(msg);
                }
            } catch (JSONException e) {
                // A non-JSON body, a missing or non-numeric status, or a missing msg with a
                // non-zero status all end here as a failure.
                httpCallback.onFail(e.getMessage());
                Log.e(TAG, "JSONExceptin onResponse", e);
            }
        }
    }
}
