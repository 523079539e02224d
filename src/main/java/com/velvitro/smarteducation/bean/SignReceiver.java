/*
 * Read-only entry of the copied list in SignDetailbean; it keeps only a name and a picture, no id.
 */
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

    public String getUser_head_img() {
        return user_head_img;
    }
}
