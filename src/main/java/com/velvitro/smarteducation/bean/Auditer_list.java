/*
 * Mutable record of one audit step, with a getter and setter for every field; it is Serializable,
 * so a list of audits can be passed whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * One auditor of an appointment and their decision (statu 0 pending, 10 agreed, 20 refused, 30 cancelled).
 */
public class Auditer_list implements Serializable {
    private String user_name;
    private String avatar;
    /**
     * sign_img and avatar are two separate picture strings, both passed through as received.
     */
    private String sign_img;
    /**
     * Unset, statu reads 0, which the Javadoc gives as pending.
     */
    private int statu;
    private String content;
    /**
     * audit_time is text, shown as received and not parsed.
     */
    private String audit_time;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign_img() {
        return sign_img;
    }

    public void setSign_img(String sign_img) {
        this.sign_img = sign_img;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }
}
