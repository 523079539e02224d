/*
 * Sets up an ApiClient with the key, secret and an optional user id, and passes text to it as a
 * request.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.d.ApiClient;
import com.brabevio.androidsdk.http.TuringHttpClient;

public class TuringManager {

	private ApiClient turingClient;

	public TuringManager(Context context, String ApiKey, String Secret) {
		turingClient = new ApiClient(context);
		turingClient.setApiKey(ApiKey);
		turingClient.setSecret(Secret);
	}

	public void setUniqueID(String id) {
		turingClient.setUserId(id);
	}

	/**
	 * The listener is stored on the process-wide TuringHttpClient singleton, so the last listener
	 * set from any manager replaces earlier ones.
	 */
	public void setHttpRequestListener(HttpRequestListener listener) {
		TuringHttpClient.getInstance().setHttpRequestListener(listener);
	}

	public void requestTuring(String text) {
		turingClient.sendRequest(text);
	}
}
