package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng analytics (an analytics service, not served): logs each event it is given. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        // Only writes the event id to logcat, while the Umeng SDK records the event for upload to
        // its analytics service.
        Log.i("MobclickAgent", eventId);
    }
}
