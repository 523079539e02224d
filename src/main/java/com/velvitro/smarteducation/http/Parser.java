/*
 * Every public reader parses the reply text afresh through envelope, which returns null when the
 * text can't be parsed or is not an object. Each reader turns that null into its own default: code
 * -1, msg null, data null or an empty list. Data is mapped onto the caller's class with one shared
 * Gson, except that a String class gets the raw text. The ResponseInfo overloads only unwrap its
 * result field.
 */
package com.velvitro.smarteducation.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the back end's reply envelope {"code":0,"msg":"...","data":...}: code 0 is success,
 * any other code an error whose text is msg. A reply that is not such an object counts as an
 * error with code -1 and no message.
 */
public class Parser {
    /**
     * Gson instances are thread-safe, so one instance serves all calls.
     */
    private static final Gson GSON = new Gson();

    public static boolean isSuccess(ResponseInfo<String> responseInfo) {
        return isSuccess(responseInfo.result);
    }

    public static boolean isSuccess(String result) {
        // A reply without code gives -1 and so is not a success, even when it carries data.
        return getErrorCode(result) == 0;
    }

    public static int getErrorCode(ResponseInfo<String> responseInfo) {
        return getErrorCode(responseInfo.result);
    }

    public static int getErrorCode(String result) {
        JsonObject reply = envelope(result);
        // A numeric string such as "0" is accepted, but a code that is not a number throws from
        // getAsInt instead of giving -1.
        return reply != null && reply.has("code") ? reply.get("code").getAsInt() : -1;
    }

    public static String getMsg(String result) {
        JsonObject reply = envelope(result);
        // A JSON null msg counts as absent, and a numeric msg comes back as its text.
        return reply != null && reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : null;
    }

    public static <T> T toDataEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
        return toDataEntity(responseInfo.result, clazz);
    }

    public static <T> T toDataEntity(String result, Class<T> clazz) {
        JsonObject reply = envelope(result);
        // A missing data key makes get return null, so the result is null.
        return reply == null ? null : convert(reply.get("data"), clazz);
    }

    public static <T> List<T> toListEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        JsonObject reply = envelope(responseInfo.result);
        // Data that is absent, null or an object rather than an array gives an empty list, never
        // null.
        if (reply != null && reply.has("data") && reply.get("data").isJsonArray()) {
            for (JsonElement item : reply.getAsJsonArray("data")) {
                list.add(convert(item, clazz));
            }
        }
        return list;
    }

    public static <T> RespEntity<T> toRespEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
        return toRespEntity(responseInfo.result, clazz);
    }

    public static <T> RespEntity<T> toRespEntity(String result, Class<T> clazz) {
        RespEntity<T> entity = new RespEntity<T>();
        JsonObject reply = envelope(result);
        // getErrorCode and getMsg parse the text again, so code and msg get the same defaults
        // those readers give.
        entity.setCode(getErrorCode(result));
        entity.setMsg(getMsg(result));
        if (reply != null) {
            entity.setData(convert(reply.get("data"), clazz));
            if (reply.has("is_encrypt")) {
                // Stays 0 when the key is absent, so the data counts as plain unless the reply
                // says otherwise.
                entity.setIs_encrypt(reply.get("is_encrypt").getAsInt());
            }
        }
        return entity;
    }

    private static JsonObject envelope(String result) {
        try {
            // Null or malformed text throws a RuntimeException here, and the catch turns it into
            // null.
            JsonElement reply = new JsonParser().parse(result);
            return reply.isJsonObject() ? reply.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(JsonElement data, Class<T> clazz) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            // For String, a primitive gives its bare value ("abc" gives abc), while an object or
            // array gives its JSON text for later decryption or parsing.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, clazz);
    }
}
