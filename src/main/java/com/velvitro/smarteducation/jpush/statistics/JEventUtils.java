/*
 * Each method builds a new String map of extras and sends one event to JAnalytics, either under a
 * fixed name (custom, login, browse) or under the caller's event id. The caller's maps are copied
 * and never changed. On a key clash, the fixed fields written here overwrite the caller's entries.
 */
package com.velvitro.smarteducation.jpush.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * Turns each kind of statistics event into its name and extras and hands it to JAnalytics.
 */
public class JEventUtils {

    public static void onCustomEvent(Context context, String key, String value) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put(key, value);
        // A single key and value become a one-entry custom event.
        onCustomEvent(context, extras);
    }

    public static void onCustomEvent(Context context, Map<String, String> extras) {
        JAnalyticsInterface.onEvent(context, "custom", extras);
    }

    public static void onLoginEvent(Context context, String event, boolean success, Map<String, String> extras) {
        // Copying first leaves the caller's map untouched, and a null extras map throws here.
        Map<String, String> all = new HashMap<String, String>(extras);
        all.put("login_method", event);
        // The flag is sent as the text "true" or "false".
        all.put("login_success", String.valueOf(success));
        JAnalyticsInterface.onEvent(context, "login", all);
    }

    public static void onBrowseEvent(Context context, String pageUri, String pageName, String pageParams, float duration, Map<String, String> extras) {
        Map<String, String> all = new HashMap<String, String>(extras);
        all.put("browse_id", pageUri);
        all.put("browse_name", pageName);
        all.put("browse_type", pageParams);
        // The duration goes as float text, so 2.5f gives "2.5".
        all.put("browse_duration", String.valueOf(duration));
        JAnalyticsInterface.onEvent(context, "browse", all);
    }

    public static void onCountEvent(Context context, String eventId, Map<String, ?> extras) {
        Map<String, String> all = new HashMap<String, String>();
        for (Map.Entry<String, ?> extra : extras.entrySet()) {
            // Each value goes through String.valueOf, so 3 becomes "3" and null becomes "null".
            all.put(extra.getKey(), String.valueOf(extra.getValue()));
        }
        JAnalyticsInterface.onEvent(context, eventId, all);
    }
}
