/*
 * Sends a chat request to the robot server. The constructor prepares the shared TuringHttpClient
 * with the context and makes the device id the default user id. Each sendRequest builds the key,
 * userid and info parameters, has RequestBuilder sign and encrypt them, and posts the result to
 * serverUrl plus /openapi/api. The api key and secret must be set before a request is sent.
 */
package com.brabevio.androidsdk.d;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.brabevio.androidsdk.http.TuringHttpClient;

/**
 * 请求Api
 */
public class ApiClient {

	/** The robot API server (a setting); requests go to its /openapi/api. */
	public static String serverUrl = "http://www.chatbot.example";

	private String apiKey;
	private String userId;
	private String secret;

	public ApiClient(Context context) {
		TuringHttpClient.getInstance();
		TuringHttpClient.init(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service the user id stays null until setUserId supplies one.
		userId = tm == null ? null : tm.getDeviceId();
	}

	private static void checkNotNull(Object obj) {
		// This only logs, so the request is still built and sent with the null value.
		if (obj == null) {
			logError("RequestApi", "key & userid mustn't be NULL ,please check your code.");
		}
	}

	public static void logError(String tag, Object... msg) {
		StringBuilder builder = new StringBuilder("RobotSDK>>>");
		for (Object obj : msg) {
			builder.append(">").append(obj);
		}
		Log.e(tag, builder.toString());
	}

	public void setUserId(String userId) {
		// A null argument is ignored, so the device id default is kept.
		if (userId != null) {
			this.userId = userId;
		}
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void sendRequest(String info) {
		(new Object[1])[0] = "请求内容:" + info;
		checkNotNull(apiKey);
		checkNotNull(userId);
		Map<String, String> params = new HashMap<>();
		params.put("key", apiKey);
		params.put("userid", userId);
		params.put("info", info);
		TuringHttpClient.getInstance().post(serverUrl + "/openapi/api", RequestBuilder.buildSignedParams(apiKey, secret, params));
	}

}
