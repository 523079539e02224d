/*
 * Collects a request's business params on an instance and turns them into xUtils RequestParams.
 * The static methods build the signed query string from the current user, secret and app id in
 * UrlUtils, and getRequestParams adds the body on top. Call addBizParam and setSecret before
 * getRequestParams, because the map and the flag are read at that moment. The timestamp is read
 * once per call, so the apptimestamp in the query always matches the one inside the token.
 */
package com.velvitro.smarteducation.http;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a request to the back end. Every request carries in its query string the app's id, its
 * user id, a timestamp and a token: the token params (user id, timestamp and the signature
 * md5(user id + secret + timestamp)) AES-encrypted with the http secret. The business params go
 * in the body, each as a field, or when secret as one field "data" holding them as JSON,
 * AES-encrypted with the http secret, with "is_encrypt" 1.
 */
public class ParamUtils {
    /**
     * Keeps insertion order, which is the order of the body fields and of the JSON keys. A
     * repeated key keeps its first place but takes the last value.
     */
    private final Map<String, Object> bizParams = new LinkedHashMap<String, Object>();
    /**
     * False by default, so params go as plain fields unless setSecret(true) is called.
     */
    private boolean secret;

    public void addBizParam(String key, Object value) {
        bizParams.put(key, value);
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public static JSONObject getTokenParams(String timestamp) {
        JSONObject token = new JSONObject();
        try {
            token.put("user_id", UrlUtils.getUserId());
            token.put("apptimestamp", timestamp);
            // Example: user id "12", secret "s" and timestamp "1000" sign md5("12s1000").
            token.put("sign", MD5.encrypt(UrlUtils.getUserId() + UrlUtils.getSecret() + timestamp));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // happen with these literal keys and string values.
            throw new IllegalStateException(e);
        }
        return token;
    }

    public static RequestParams getBaseRequestParams() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // AESUtils.encrypt returns null on failure, and an empty token is sent in that case.
        String token = AESUtils.encrypt(getTokenParams(timestamp).toString(), UrlUtils.getHttpSecret());
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("app_id", UrlUtils.getAppID());
        params.addQueryStringParameter("user_id", UrlUtils.getUserId());
        params.addQueryStringParameter("apptimestamp", timestamp);
        // Base64.DEFAULT adds line breaks, so they are removed to keep the token a single query
        // value.
        params.addQueryStringParameter("token", token == null ? "" : token.replaceAll("[\r\n]", ""));
        return params;
    }

    public RequestParams getRequestParams() {
        RequestParams params = getBaseRequestParams();
        if (secret) {
            params.addBodyParameter("is_encrypt", "1");
            // Gson writes the whole map as one JSON object, so numbers keep their type here, while
            // plain fields are always strings.
            params.addBodyParameter("data", AESUtils.encrypt(new Gson().toJson(bizParams), UrlUtils.getHttpSecret()));
        } else {
            addBizTo(params);
        }
        return params;
    }

    /** The business params alone: the authorisation address carries the token itself. */
    public RequestParams getAuthRequestParams() {
        RequestParams params = new RequestParams("UTF-8");
        addBizTo(params);
        return params;
    }

    private void addBizTo(RequestParams params) {
        for (Map.Entry<String, Object> param : bizParams.entrySet()) {
            // A null value becomes an empty field instead of the text "null", and any other value
            // goes through String.valueOf, so 5 becomes "5".
            params.addBodyParameter(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue()));
        }
    }
}
