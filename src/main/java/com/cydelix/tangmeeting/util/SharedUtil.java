package com.cydelix.tangmeeting.util;

import android.content.Context;

import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.google.gson.Gson;

public class SharedUtil {

    /** The meeting module's stored records: the information of the meeting joined. */
    public static class SpfUtil {
        private static final String KEY_MEETING_INFO = "MEETING_INFO";
        private final Context context;

        private SpfUtil(Context context) {
            this.context = context.getApplicationContext();
        }

        public static SpfUtil getInstance(Context context) {
            return new SpfUtil(context);
        }

        public void setMeetingInfoData(MeetingInfoResp info) {
            SharedUtils.put(context, KEY_MEETING_INFO, info == null ? "" : new Gson().toJson(info));
        }

        /** Null until a meeting was joined. */
        public MeetingInfoResp getMeetingInfoData() {
            String json = (String) SharedUtils.get(context, KEY_MEETING_INFO, "");
            return json.isEmpty() ? null : new Gson().fromJson(json, MeetingInfoResp.class);
        }
    }
}
