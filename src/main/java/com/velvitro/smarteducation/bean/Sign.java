/*
 * Read-only row of a sign-in list, carried by SignData's page; with no setters, all values come
 * from filled fields.
 */
package com.velvitro.smarteducation.bean;

/**
 * A sign-in record as the list shows it: type 1 clock-in, 2 clock-out, 3 a field sign-in;
 * its author, time, address and remark.
 */
public class Sign {
    private String sign_id;
    /**
     * An int code whose meanings 1 to 3 are given in the class comment; nothing here checks the
     * range.
     */
    private int type;
    private String user_name;
    private String user_head_img;
    /**
     * Kept as a string, so the time is held exactly as it arrived and is not parsed here.
     */
    private String sign_time;
    private String sign_address;
    private String remark;

    public String getSign_id() {
        return sign_id;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getSign_address() {
        return sign_address;
    }

    public String getRemark() {
        return remark;
    }
}
