/*
 * Read-only detail of one sign-in. Unlike Sign, it has no id or type, so the caller must already
 * know which record it asked for.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * One sign-in record in full: its author, time, address and remark, who it is copied to and
 * its attachments.
 */
public class SignDetailbean {
    private String user_name;
    private String user_head_img;
    private String sign_time;
    private String sign_address;
    private String remark;
    /**
     * Returned as stored; when no list was filled in, the getter returns null, since nothing here
     * defaults it to an empty list.
     */
    private List<SignReceiver> user_sign_cc_list;
    private List<Attachment> attachmentList;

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

    public List<SignReceiver> getUser_sign_cc_list() {
        return user_sign_cc_list;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }
}
