/*
 * Carries a conference state-change notice: a command code, the conference id, the overall
 * conference state, and separate int codes for recording, lock, mute and music. It is Serializable
 * for passing between components. Each primitive field defaults to 0 when the incoming data leaves
 * it out, so a missing flag cannot be told apart from an explicit 0.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * <p/>
 * 描述：极光会议状态改变实体类
 */

public class jiguangMeetBean implements Serializable {

    /**
     * commend : 108
     * conferenceid : 1239457-50-175
     * conferencestate : 5
     * recstate : 0
     * lockstate : 0
     * mutestate : 0
     * musicstate : 0
     */

    private int commend;
    private String conferenceid;
    private int conferencestate;
    /**
     * The recording, lock, mute and music states are independent int codes, all shown as 0 in the
     * sample.
     */
    private int recstate;
    private int lockstate;
    private int mutestate;
    private int musicstate;

    public int getCommend() {
        return commend;
    }

    public void setCommend(int commend) {
        this.commend = commend;
    }

    public String getConferenceid() {
        return conferenceid;
    }

    public void setConferenceid(String conferenceid) {
        this.conferenceid = conferenceid;
    }

    public int getConferencestate() {
        return conferencestate;
    }

    public void setConferencestate(int conferencestate) {
        this.conferencestate = conferencestate;
    }

    public int getRecstate() {
        return recstate;
    }

    public void setRecstate(int recstate) {
        this.recstate = recstate;
    }

    public int getLockstate() {
        return lockstate;
    }

    public void setLockstate(int lockstate) {
        this.lockstate = lockstate;
    }

    public int getMutestate() {
        return mutestate;
    }

    public void setMutestate(int mutestate) {
        this.mutestate = mutestate;
    }

    public int getMusicstate() {
        return musicstate;
    }

    public void setMusicstate(int musicstate) {
        this.musicstate = musicstate;
    }

}
