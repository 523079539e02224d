/*
 * Carries one participant's refreshed line state for the call list. The int fields are primitives,
 * so any value missing from the data reads as 0, while missing strings stay null. It is
 * Serializable, so it can travel in an Intent extra or a Bundle.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * <p/>
 * 描述：通话列表刷新实体类
 */

public class RefreshEntity implements Serializable {

    /**
     * phone :
     * phoneaddress :
     * phonetype : 0
     * callstate : 0
     * speakstate : 0
     * activetalker : 0
     */

    private String phone;
    private String phoneaddress;
    private int phonetype;
    /**
     * An int code as in the sample; it defaults to 0 when absent.
     */
    private int callstate;
    private int speakstate;
    /**
     * Also an int code defaulting to 0.
     */
    private int activetalker;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneaddress() {
        return phoneaddress;
    }

    public void setPhoneaddress(String phoneaddress) {
        this.phoneaddress = phoneaddress;
    }

    public int getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(int phonetype) {
        this.phonetype = phonetype;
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
}
