/*
 * Turns a failed Volley request into a single onFail call on the owning client's current listener,
 * choosing a message by error class and HTTP status. Nothing is reported when that listener is
 * null.
 */
package com.brabevio.androidsdk.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brabevio.androidsdk.d.ApiClient;

/**
 * 错误信息回调处理
 */
final class ErrorResponseListener implements Response.ErrorListener {
  private TuringHttpClient owner;

  ErrorResponseListener(TuringHttpClient owner) {
    this.owner = owner;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    if (error != null) {
      // The status code is 0 whenever no HTTP response arrived, such as on a timeout.
      int errorCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
      if (owner.listener != null) {
        String errorMsg = "";
        // For server or auth errors with a response, a 404 gives "接口错误" and every other status
        // gives "服务器错误"; for example, a ServerError with status 500 yields onFail(500, "服务器错误").
        if (error instanceof ServerError || error instanceof AuthFailureError) {
          NetworkResponse response = error.networkResponse;
          if (response != null) {
            // The body bytes are decoded with the platform default charset just for the log line.
            ApiClient.logError("ServerError", "服务器错误:CODE:" + response.statusCode + "---DATA:" + new String(response.data).trim());
            switch (response.statusCode) {
            case 404:
              errorMsg = "接口错误";
              break;
            default:
              errorMsg = "服务器错误";
              break;
            }
          } else {
            errorMsg = "请求错误";
          }
        } else if (error instanceof ParseError) {
          errorMsg = "解析错误";
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
          errorMsg = "请检查网络连接";
        } else if (error instanceof TimeoutError) {
          errorMsg = "连接超时";
        } else {
          errorMsg = "请求错误";
        }
        owner.listener.onFail(errorCode, errorMsg);
      }
    } else {
      // A null error still reports a failure, with code 0.
      if (owner.listener != null) {
        owner.listener.onFail(0, "请求错误");
      }
    }
  }
}
