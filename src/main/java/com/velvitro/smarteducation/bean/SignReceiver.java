package com.velvitro.smarteducation.bean;

/**
 * Someone a sign-in is copied to.
 */
public class SignReceiver {
    private String receiver_name;
    private String user_head_img;

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }
}
