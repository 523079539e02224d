/*
 * Serializable holder for one approval entry: its ids, type, title, status and content, the
 * initiator and the auditor currently handling it, read and unread-comment flags, follow state,
 * attachment and comment counts, and a single attachment name and URL. It holds values through
 * getters and setters only.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * 审批Item
 */
public class ApproveItem implements Serializable {
    /**
     * The current auditor's id and name are kept apart from the initiator's u_id and u_name.
     */
    private String cur_auditer_id; //正在审批人id
    private String cur_auditer_name; //正在审批人姓名
    private String app_id; //申请Id
    /**
     * Status is an int with no codes defined in this class; nothing here validates it.
     */
    private int status;  //审批状态
    /**
     * has_attachment is a String here, not the int used for the same name in ApproveDetail, so
     * values must be compared as text when moving between the two.
     */
    private String has_attachment; //是否有附件
    private String audit_id; //审批ID
    private String audit_type_id;//审批类型ID
    private String audit_type_name;//审批类型名称
    private String audit_title; //审批标题
    private String u_head_img; //头像
    private String u_id; //发起人id
    private String u_name; //发起人名称
    private String audit_content;   //发起内容
    private String created_time; //创建时间
    /**
     * These three flags default to false, so a new item counts as unread, with no unread comments
     * and not followed, until set.
     */
    private boolean is_read; //是否已读
    private boolean comm_unread; //是否有未读评论 true为有 false为没有
    private boolean is_concern; //是否关注 false为默认
    private int attach_count; //附件数量
    private int comm_count;  //评论数量
    /**
     * Only one attachment name and URL are held, separate from attach_count, so when the count is
     * above one these fields can describe at most one attachment.
     */
    private String attach_name; //附件名
    private String attach_url;  //附件url

    public String getAudit_id() {
        return audit_id;
    }

    public int getAttach_count() {
        return attach_count;
    }

    public void setAttach_count(int attach_count) {
        this.attach_count = attach_count;
    }

    public int getComm_count() {
        return comm_count;
    }

    public void setComm_count(int comm_count) {
        this.comm_count = comm_count;
    }

    public String getCur_auditer_id() {
        return cur_auditer_id;
    }

    public void setCur_auditer_id(String cur_auditer_id) {
        this.cur_auditer_id = cur_auditer_id;
    }

    public String getCur_auditer_name() {
        return cur_auditer_name;
    }

    public void setCur_auditer_name(String cur_auditer_name) {
        this.cur_auditer_name = cur_auditer_name;
    }

    public String getAttach_name() {
        return attach_name;
    }

    public void setAttach_name(String attach_name) {
        this.attach_name = attach_name;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    /**
     * This boolean getter uses the get prefix, unlike isIs_read and isComm_unread below, so
     * callers must look it up as getIs_concern.
     */
    public boolean getIs_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public void setAudit_id(String audit_id) {
        this.audit_id = audit_id;
    }

    public String getAudit_type_id() {
        return audit_type_id;
    }

    public void setAudit_type_id(String audit_type_id) {
        this.audit_type_id = audit_type_id;
    }

    public String getAudit_type_name() {
        return audit_type_name;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setAudit_type_name(String audit_type_name) {
        this.audit_type_name = audit_type_name;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(String has_attachment) {
        this.has_attachment = has_attachment;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public void setU_head_img(String u_head_img) {
        this.u_head_img = u_head_img;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isComm_unread() {
        return comm_unread;
    }

    public void setComm_unread(boolean comm_unread) {
        this.comm_unread = comm_unread;
    }

    public String getAudit_title() {
        return audit_title;
    }

    public void setAudit_title(String audit_title) {
        this.audit_title = audit_title;
    }
}
