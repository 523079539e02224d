/*
 * Keeps no fields of its own: every getter reads the module's preference store through SharedUtils
 * on each call, and the invitation code comes from the stored meeting information. Values
 * therefore survive restarts, and every caller of getInstance sees the same data.
 */
package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

/** The meeting's stored numbers: the last two phone numbers typed to be called on, and the invitation code. */
public class ConferenceContext {
    private static final ConferenceContext instance = new ConferenceContext();
    private static final String TEMP_PHONE = "TEMP_PHONE";
    private static final String TEMP_SECOND_PHONE = "TEMP_SECOND_PHONE";

    public static ConferenceContext getInstance() {
        return instance;
    }

    public String getTempPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), TEMP_PHONE, "");
    }

    public String getTempSecondPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), TEMP_SECOND_PHONE, "");
    }

    /** The number becomes the last one; the one before moves to second, unless it is the same number. */
    public void saveTempPhone(String phone) {
        String last = getTempPhone();
        // With last "A", saving "B" gives last "B" and second "A"; saving "B" again changes
        // nothing, so the two slots never hold the same number twice in a row.
        if (!phone.equals(last)) {
            SharedUtils.put(TangSdkApp.getAppContext(), TEMP_SECOND_PHONE, last);
            SharedUtils.put(TangSdkApp.getAppContext(), TEMP_PHONE, phone);
        }
    }

    /** The code attendees join the meeting with, given to the people invited. */
    public String getInvitationPcode() {
        MeetingInfoResp info = SpfUtil.getInstance(TangSdkApp.getAppContext()).getMeetingInfoData();
        // Empty rather than null when no meeting information is stored.
        return info == null ? "" : info.getPcode2();
    }

    /** Forgets the numbers typed to be called on. */
    public void clearPhone() {
        // Both keys are set to empty, which is also what the getters return for a key never
        // written.
        SharedUtils.put(TangSdkApp.getAppContext(), TEMP_PHONE, "");
        SharedUtils.put(TangSdkApp.getAppContext(), TEMP_SECOND_PHONE, "");
    }
}
