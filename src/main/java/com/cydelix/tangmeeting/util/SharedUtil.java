/*
 * Wraps the SharedUtils store with typed accessors for the meeting module: the joined meeting's
 * information as Gson JSON text, a login flag, and the address book and group versions. Each
 * getInstance call builds a fresh SpfUtil around the application context, so instances hold no
 * data of their own and all read the same store.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;

import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.google.gson.Gson;

public class SharedUtil {

    /** The meeting module's stored records: the information of the meeting joined. */
    public static class SpfUtil {
        private static final String KEY_MEETING_INFO = "MEETING_INFO";
        private static final String KEY_LOGIN = "IS_LOGIN_SPF";
        private static final String KEY_CONTACTS_VERSION = "CONTACTS_VERSION";
        private static final String KEY_GROUP_VERSION = "GROUP_VERSION";
        private static final String KEY_PULL_ADDRESS = "NEED_PULL_ADDRESS_FROM_SERVER";
        private final Context context;

        private SpfUtil(Context context) {
            // Keeping the application context means an SpfUtil held past an activity's life does
            // not keep that activity in memory.
            this.context = context.getApplicationContext();
        }

        public static SpfUtil getInstance(Context context) {
            return new SpfUtil(context);
        }

        public void setMeetingInfoData(MeetingInfoResp info) {
            // Null is stored as the empty string, which getMeetingInfoData reads back as null.
            SharedUtils.put(context, KEY_MEETING_INFO, info == null ? "" : new Gson().toJson(info));
        }

        /** Null until a meeting was joined. */
        public MeetingInfoResp getMeetingInfoData() {
            String json = (String) SharedUtils.get(context, KEY_MEETING_INFO, "");
            // Any non-empty text is parsed as JSON into MeetingInfoResp.
            return json.isEmpty() ? null : new Gson().fromJson(json, MeetingInfoResp.class);
        }
    
        public void setLogin(boolean login) {
            SharedUtils.put(context, KEY_LOGIN, login);
        }

        public boolean isLogin() {
            return (Boolean) SharedUtils.get(context, KEY_LOGIN, false);
        }

        /** The version of the company address book last pulled; "0" before the first pull. */
        public String getContactsVerson() {
            return (String) SharedUtils.get(context, KEY_CONTACTS_VERSION, "0");
        }

        public void setContactsVerson(String version) {
            SharedUtils.put(context, KEY_CONTACTS_VERSION, version);
        }

        public String getGroupversion() {
            // Like the contacts version, "0" until a version is first set.
            return (String) SharedUtils.get(context, KEY_GROUP_VERSION, "0");
        }

        public void setGroupversion(String version) {
            SharedUtils.put(context, KEY_GROUP_VERSION, version);
        }

        public void setIsNeedPullAddressFromServer(boolean need) {
            SharedUtils.put(context, KEY_PULL_ADDRESS, need);
        }
    }
}
