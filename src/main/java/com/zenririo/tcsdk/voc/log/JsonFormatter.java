/*
 * Re-serializes String.valueOf(json) with Gson's pretty printing. When parsing fails, Gson throws
 * a runtime exception and the original text is returned instead; a null argument comes back as the
 * text null.
 */
package com.zenririo.tcsdk.voc.log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * 日志用的 JSON 缩进排版
 */
public class JsonFormatter {

    /**
     * @param json JSON 字符串或 JSON 元素
     * @return 缩进后的 JSON；不是 JSON 时原样返回
     */
    public static String format(Object json) {
        String text = String.valueOf(json);
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(text));
        } catch (RuntimeException e) {
            return text;
        }
    }
}
