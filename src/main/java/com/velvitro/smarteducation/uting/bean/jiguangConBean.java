/*
 * Describes a conference's details: a command code, the conference id and state, and the phone
 * list of its participants. It is Serializable, so it can travel in an Intent extra or a Bundle.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 描述：极光会议详情实体类
 */

public class jiguangConBean implements Serializable {

    /**
     * commend : 109
     * conferenceid : 1239457-50-175
     * conferencestate : 3
     */
    private int command;
    private String conferenceid;
    private int conferencestate;
    /**
     * Null until it is set. The getter returns the stored list object itself, so edits made
     * through it change this bean.
     */
    private List<jiguangConEntity> phonelist;

    public int getCommand() {
        return command;
    }

    /**
     * The parameter name differs from the field, but the value is stored in command.
     */
    public void setCommand(int commend) {
        this.command = commend;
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

    public List<jiguangConEntity> getPhonelist() {
        return phonelist;
    }

    public void setPhonelist(List<jiguangConEntity> phonelist) {
        this.phonelist = phonelist;
    }
}
