// Stand-in for the meeting SDK's "already invited" record handed to the host app's invitation call (com.cydelix.sdk, not served).
package com.cydelix.sdk;

import java.util.List;

public class HadInviteListBean {
    private int totalCount;
    private int invitedCount;
    private List<InvitePhoneBean> attendeeList;
    private String pcode;
    private String conferenceId;
    private String tempConferenceId;

    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getTotalCount() { return totalCount; }
    public void setInvitedCount(int invitedCount) { this.invitedCount = invitedCount; }
    public int getInvitedCount() { return invitedCount; }
    public void setAttendeeList(List<InvitePhoneBean> attendeeList) { this.attendeeList = attendeeList; }
    public List<InvitePhoneBean> getAttendeeList() { return attendeeList; }
    public void setPcode(String pcode) { this.pcode = pcode; }
    public String getPcode() { return pcode; }
    public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
    public String getConferenceId() { return conferenceId; }
    public void setTempConferenceId(String tempConferenceId) { this.tempConferenceId = tempConferenceId; }
    public String getTempConferenceId() { return tempConferenceId; }
}
