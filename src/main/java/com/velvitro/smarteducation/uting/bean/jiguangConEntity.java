/*
 * Holds one participant's line inside a conference's phone list. It records the member id, call
 * direction, address, phone, call and speak state, active-talker marker and role. The int fields
 * default to 0 and the strings to null when they are not filled. It is Serializable, so it can be
 * passed along with its parent bean.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * <p>
 * 描述：用户实体类
 */

public class jiguangConEntity implements Serializable {

    /**
     * phone :
     * calldir : 0
     * address :
     * callstate : 0
     * speakstate : 0
     * activetalker : 0
     * phonetype : 0
     * memberid : 0
     */
    private int memberid;
    /**
     * The call direction as an int code, which is 0 in the sample.
     */
    private int calldir;
    private String address;
    private String phone;
    /**
     * The call state and speak state are int codes, kept as numbers rather than strings.
     */
    private int callstate;
    private int speakstate;
    private int activetalker;
    /**
     * Unlike the other fields, it does not appear in the sample above; it stays 0 unless it is
     * set.
     */
    private int role;

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getCalldir() {
        return calldir;
    }

    public void setCalldir(int calldir) {
        this.calldir = calldir;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCallstate() {
        return callstate;
    }

    public void setCallstate(int callstate) {
        this.callstate = callstate;
    }

    public int getSpeakstate() {
        return speakstate;
    }

    public void setSpeakstate(int speakstate) {
        this.speakstate = speakstate;
    }

    public int getActivetalker() {
        return activetalker;
    }

    public void setActivetalker(int activetalker) {
        this.activetalker = activetalker;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
