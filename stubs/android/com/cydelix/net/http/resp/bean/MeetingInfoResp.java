// Stand-in for the meeting service's meeting-information answer (com.cydelix.net.http.resp.bean, not served).
package com.cydelix.net.http.resp.bean;

import java.io.Serializable;

public class MeetingInfoResp implements Serializable {
    private String conferenceTitle;
    private String confHostName;
    private String pcode1;
    private String pcode2;
    private long meetingStartTimeUnix;
    private long meetingEndTimeUnix;
    private String conferenceJoinUrl;
    private String conferenceId;

    public String getConferenceTitle() { return conferenceTitle; }
    public void setConferenceTitle(String conferenceTitle) { this.conferenceTitle = conferenceTitle; }
    public String getConfHostName() { return confHostName; }
    public void setConfHostName(String confHostName) { this.confHostName = confHostName; }
    public String getPcode1() { return pcode1; }
    public void setPcode1(String pcode1) { this.pcode1 = pcode1; }
    public String getPcode2() { return pcode2; }
    public void setPcode2(String pcode2) { this.pcode2 = pcode2; }
    public long getMeetingStartTimeUnix() { return meetingStartTimeUnix; }
    public void setMeetingStartTimeUnix(long t) { this.meetingStartTimeUnix = t; }
    public long getMeetingEndTimeUnix() { return meetingEndTimeUnix; }
    public void setMeetingEndTimeUnix(long t) { this.meetingEndTimeUnix = t; }
    public String getConferenceJoinUrl() { return conferenceJoinUrl; }
    public void setConferenceJoinUrl(String conferenceJoinUrl) { this.conferenceJoinUrl = conferenceJoinUrl; }
    public String getConferenceId() { return conferenceId; }
    public void setConferenceId(String conferenceId) { this.conferenceId = conferenceId; }
}
