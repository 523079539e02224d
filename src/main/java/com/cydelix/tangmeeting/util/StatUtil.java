/*
 * Buffers usage events as text lines in one static list. The track methods format a line such as
 * "joinMeeting result=2 reason=timeout" and append it, and pushEvents writes every buffered line
 * to LogUtil and then empties the list. The list is locked for each append and for the whole push,
 * so lines added during a push wait and land in the next batch.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;

import com.cydelix.net.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's usage events: each is kept as one line until pushEvents hands the batch on (to the log).
 */
public class StatUtil {
    private static final String TAG = "StatUtil";
    /**
     * Result codes that callers pass to the track methods; this class does not interpret them.
     */
    public static final int RS_JOINCONF_CANCEL = 1;
    public static final int RS_JOINCONF_FAIL_TIMEOUT = 2;
    public static final int RS_JOINCONF_FAIL_NOAUDIOPERM = 3;

    private static final List<String> events = new ArrayList<>();

    private static void track(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public static void trackEnterMeetingEventEnd(int result) {
        track("enterMeeting result=" + result);
    }

    public static void trackJoinMeetingEventEnd(int result, String reason) {
        track("joinMeeting result=" + result + " reason=" + reason);
    }

    private static void trackMeetingEvent(String name, int result, String cid, String confId, String customerCode, String userId) {
        // Fields are joined by string concatenation, so a null argument appears as the text
        // "null".
        track(name + " result=" + result + " cid=" + cid + " confId=" + confId + " customer=" + customerCode + " user=" + userId);
    }

    public static void trackRecordEvent(int result, String cid, String confId, String customerCode, String userId) {
        trackMeetingEvent("record", result, cid, confId, customerCode, userId);
    }

    public static void trackShareScreen(int result, String cid, String confId, String customerCode, String userId) {
        trackMeetingEvent("shareScreen", result, cid, confId, customerCode, userId);
    }

    public static void trackVideoForceOpenEvent(int result, String cid, String confId, String customerCode, String userId) {
        trackMeetingEvent("videoForceOpen", result, cid, confId, customerCode, userId);
    }

    public static void onResume(Context context) {
        // Only the simple class name of the context is kept, after "resume " or "pause ".
        track("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        track("pause " + context.getClass().getSimpleName());
    }

    public static void pushEvents() {
        synchronized (events) {
            for (String event : events) {
                LogUtil.i(TAG, event);
            }
            events.clear();
        }
    }
}
