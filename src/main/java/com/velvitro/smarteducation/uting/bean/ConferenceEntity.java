/*
 * Holds the details of a conference start notification, with every field kept as a String,
 * including the flag-like ones. It is Serializable, so it can travel in an Intent extra or a
 * Bundle. Callers compare the flag values as text, not as numbers.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * <p/>
 * 描述：极光会议发起通知实体类
 */

public class ConferenceEntity implements Serializable {

    /**
     * conferenceid : 1239457-50-232
     * regphoneid :
     * meettitle : 家长会
     * meetcall : 1
     * meettime : 2015-12-16 19:20:59
     * meetrecflag : 0
     * meetshutupflag : 0
     * chairpersonpwd : 00001
     * meetpwd :
     */

    private String conferenceid;
    /**
     * May be empty, as the sample above shows.
     */
    private String regphoneid;
    private String meettitle;
    private String meetcall;
    /**
     * Kept as unparsed text in the format shown in the sample, so callers must parse it
     * themselves.
     */
    private String meettime;
    /**
     * The recording and mute flags are strings, so a check must compare them with "0" and not with
     * the int 0.
     */
    private String meetrecflag;
    private String meetshutupflag;
    /**
     * Stored as text so leading zeros like those in the sample are kept.
     */
    private String chairpersonpwd;
    /**
     * May be empty when no meeting password is set.
     */
    private String meetpwd;

    public String getConferenceid() {
        return conferenceid;
    }

    public void setConferenceid(String conferenceid) {
        this.conferenceid = conferenceid;
    }

    public String getRegphoneid() {
        return regphoneid;
    }

    public void setRegphoneid(String regphoneid) {
        this.regphoneid = regphoneid;
    }

    public String getMeettitle() {
        return meettitle;
    }

    public void setMeettitle(String meettitle) {
        this.meettitle = meettitle;
    }

    public String getMeetcall() {
        return meetcall;
    }

    public void setMeetcall(String meetcall) {
        this.meetcall = meetcall;
    }

    public String getMeettime() {
        return meettime;
    }

    public void setMeettime(String meettime) {
        this.meettime = meettime;
    }

    public String getMeetrecflag() {
        return meetrecflag;
    }

    public void setMeetrecflag(String meetrecflag) {
        this.meetrecflag = meetrecflag;
    }

    public String getMeetshutupflag() {
        return meetshutupflag;
    }

    public void setMeetshutupflag(String meetshutupflag) {
        this.meetshutupflag = meetshutupflag;
    }

    public String getChairpersonpwd() {
        return chairpersonpwd;
    }

    public void setChairpersonpwd(String chairpersonpwd) {
        this.chairpersonpwd = chairpersonpwd;
    }

    public String getMeetpwd() {
        return meetpwd;
    }

    public void setMeetpwd(String meetpwd) {
        this.meetpwd = meetpwd;
    }
}
