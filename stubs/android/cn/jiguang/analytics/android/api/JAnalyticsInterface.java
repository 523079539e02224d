/*
 * Only logs; the real JAnalytics SDK reports pages and events remotely.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for JAnalytics (an analytics service, not served): logs the pages and events it is given. */
public class JAnalyticsInterface {
    public static void onPageStart(Context context, String pageName) {
        Log.i("JAnalytics", "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i("JAnalytics", "page end " + pageName);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> extras) {
        Log.i("JAnalytics", eventId + " " + extras);
    }
}
