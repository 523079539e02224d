/*
 * Sends JSON POST requests through one shared Volley queue and routes the outcome to one
 * HttpRequestListener. The response and error listeners read the package-visible listener field
 * when a reply arrives, so the listener in effect then is the one called.
 */
package com.brabevio.androidsdk.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brabevio.androidsdk.HttpRequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * http 请求类
 */
public class TuringHttpClient {

  static final String TAG = TuringHttpClient.class.getSimpleName();

  /**
   * Static and only set by init, so init must run before any post or the add call has no queue.
   */
  private static RequestQueue requestQueue;

  private static TuringHttpClient instance;

  /**
   * Package-visible so the two response listeners can read it at callback time.
   */
  HttpRequestListener listener;

  /**
   * Every request from this client carries this tag, letting the queue treat them as one group.
   */
  private String tag = "turing";

  private TuringHttpClient() {
  }

  /**
   * Lazily creates one shared instance on first call.
   */
  public static TuringHttpClient getInstance() {
    if (instance == null)
      instance = new TuringHttpClient();
    return instance;
  }

  /**
   * 初始化消息队列
   * 
   * @param context 上下文
   */
  public static void init(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }

  public final void setHttpRequestListener(HttpRequestListener listener) {
    this.listener = listener;
  }

  /**
   * 发送Post请求
   * 
   * @param url
   * @param localRequestParam
   */
  public final void post(String url, Map localRequestParam) {
    // 1 为 POST 方法
    JsonObjectRequest jsonobjectRequest =
      new JsonObjectRequest(1, url, new JSONObject(localRequestParam), new JsonResponseListener(this), new ErrorResponseListener(this));
    jsonobjectRequest.setTag(tag);
    // Caching is off so each post goes to the server.
    jsonobjectRequest.setShouldCache(false);
    requestQueue.add(jsonobjectRequest);
  }

}
