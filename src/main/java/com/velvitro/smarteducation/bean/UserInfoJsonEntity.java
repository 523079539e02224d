/*
 * Mutable, Serializable user record of an address-book change, with a getter and a setter for
 * every field. It carries a person's details together with their department and organisation
 * codes. pinyin and initial are stored as given and not computed here.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A user record of an address-book change.
 */
public class UserInfoJsonEntity implements Serializable {
    private String user_id;
    private String user_name;
    private String nick_name;
    private String user_img;
    private String mobile_phone;
    private String sign_text;
    private String pinyin;
    /**
     * A string, so it may hold more than one character; nothing here checks its length.
     */
    private String initial;
    /**
     * dpt_id and dpt_name are separate fields; setting one does not update the other.
     */
    private String dpt_id;
    private String dpt_name;
    private String org_code;
    /**
     * An int ordering value that reads 0 when unset, so records never given an order all tie at 0.
     */
    private int order;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getSign_text() {
        return sign_text;
    }

    public void setSign_text(String sign_text) {
        this.sign_text = sign_text;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getDpt_id() {
        return dpt_id;
    }

    public void setDpt_id(String dpt_id) {
        this.dpt_id = dpt_id;
    }

    public String getDpt_name() {
        return dpt_name;
    }

    public void setDpt_name(String dpt_name) {
        this.dpt_name = dpt_name;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
