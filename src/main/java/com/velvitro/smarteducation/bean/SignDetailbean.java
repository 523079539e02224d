package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * One sign-in record in full: its author, time, address and remark, who it is copied to and its attachments.
 */
public class SignDetailbean {
    private String sign_id;
    private String user_name;
    private String user_head_img;
    private String sign_time;
    private String sign_address;
    private String remark;
    private List<SignReceiver> user_sign_cc_list;
    private List<Attachment> attachmentList;

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getSign_address() {
        return sign_address;
    }

    public void setSign_address(String sign_address) {
        this.sign_address = sign_address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SignReceiver> getUser_sign_cc_list() {
        return user_sign_cc_list;
    }

    public void setUser_sign_cc_list(List<SignReceiver> user_sign_cc_list) {
        this.user_sign_cc_list = user_sign_cc_list;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
