/*
 * Passes a successful Volley response to the owning client's listener as JSON text, or reports an
 * empty body as a failure.
 */
package com.brabevio.androidsdk.http;

import com.android.volley.Response;
import com.brabevio.androidsdk.d.ApiClient;

import org.json.JSONObject;

/**
 * 请求响应回调处理
 */
final class JsonResponseListener implements Response.Listener {
  private TuringHttpClient owner;

  JsonResponseListener(TuringHttpClient owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(Object response) {
    JSONObject jsonObject = (JSONObject) response;
    // The listener's onSuccess runs inside this try, so an exception it throws is caught and
    // reported to the same listener as onFail(0, "解析错误").
    try {
      if (jsonObject != null) {
        if (owner.listener != null) {
          owner.listener.onSuccess(jsonObject.toString());
        }
      } else {
        if (owner.listener != null) {
          owner.listener.onFail(0, "请求数据为空");
        }
      }
    } catch (Exception e) {
      ApiClient.logError(TuringHttpClient.TAG, "onResponse Exception:" + e.getMessage());
      if (owner.listener != null) {
        owner.listener.onFail(0, "解析错误");
      }
    }
  }
}
