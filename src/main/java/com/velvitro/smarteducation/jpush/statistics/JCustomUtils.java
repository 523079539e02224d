package com.velvitro.smarteducation.jpush.statistics;

import android.content.Context;

import java.util.Map;

/**
 * Static pass-throughs to JEventUtils. Each method forwards its arguments unchanged, with no
 * checks or defaults.
 */
public class JCustomUtils {

    /**
     * 一、自定义事件---键值对
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setJEventCustom(Context context, String key, String value) {
        JEventUtils.onCustomEvent(context, key, value);
    }

    /**
     * 二、自定义事件---map
     */
    public static void setJEventCustom(Context context, Map<String, String> map) {
        JEventUtils.onCustomEvent(context, map);
    }

    /**
     * 三、登录事件
     *
     * @param context
     * @param event
     * @param success
     * @param errorReason
     */
    public static void setLoginStats(Context context, String event, boolean success, Map<String, String> errorReason) {
        JEventUtils.onLoginEvent(context, event, success, errorReason);
    }

    /**
     * 四、onBrowseEvent浏览行为事件（停留时长）
     * 1.页面加载时长《开始方法 结束方法》
     *
     * @param context
     * @param pageUri
     * @param pageName
     * @param pageParams
     * @param duration
     * @param extra
     */
    public static void setBrowseEvent(Context context, String pageUri, String pageName, String pageParams, float duration, Map<String, String> extra) {
        // duration goes through as given; this method does not measure or convert it.
        JEventUtils.onBrowseEvent(context, pageUri, pageName, pageParams, duration, extra);
    }

    /**
     * 五、onCountEvent事件----计数事件
     */
    public static void setCountEvent(Context context, String eventId, Map<String, ?> eventExtras) {

        JEventUtils.onCountEvent(context, eventId, eventExtras);
    }
}
