/*
 * Turns request parameters into the signed, encrypted map that ApiClient posts: a timestamp, the
 * key, a fixed source of sdk, and the AES-encrypted JSON of the original parameters.
 */
package com.brabevio.androidsdk.d;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 构造一个加密的参数
 *
 */
public class RequestBuilder {

	private static final String TAG = RequestBuilder.class.getSimpleName();

	/**
	 * 构建加密的参数
	 *
	 * @param args 参数
	 * @param key Api Key
	 * @param orgSecret 密钥
	 * @return 返回的参数
	 */
	public static Map buildSignedParams(String key, String orgSecret, Map args) {
		String timestamp = System.currentTimeMillis() + "";
		// The per-request secret mixes the stored secret, this millisecond timestamp and the key,
		// so its 32-char MD5 hex changes on every call. AesCipher then hashes it again with MD5 to
		// get its key.
		String secret = Md5Util.md5Hex(orgSecret + timestamp + key);
		String json = new JSONObject(args).toString();
		(new Object[1])[0] = "加密前数据:" + json;
		String data = new AesCipher(secret).encrypt(json);
		Map<String, String> newArgs = new HashMap<>();
		newArgs.put("timestamp", timestamp);
		newArgs.put("key", key);
		newArgs.put("data", data);
		newArgs.put("source", "sdk");
		(new Object[1])[0] = "加密后数据:" + newArgs.toString();
		return newArgs;
	}
}
