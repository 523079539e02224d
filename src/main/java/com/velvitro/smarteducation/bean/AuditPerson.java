/*
 * Serializable record of one step in an approval chain: the executer's id, name, avatar and
 * signature image, annotation attachments, the next executer, the audit text and time, and a
 * status. It only stores values, apart from toString, which builds a one-line summary.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批人员
 */
public class AuditPerson implements Serializable {
    /**
     * audit_person_id identifies this entry, separate from executer_id, which identifies the
     * person acting in it.
     */
    private String audit_person_id; //审批ID
    private String executer_id; //执行人ID
    private String executer_name; //执行人姓名
    private String executer_head_img; //执行人头像
    private String executer_sign_img; //批注时所用签批图片
    /**
     * Null until set; since AuditPerson is Serializable, this list and each Attachment in it must
     * also be serializable for the object to be written out.
     */
    private List<Attachment> attachment_list ;// 批注附件列表

    private String next_executer_id ; //下一执行人ＩＤ
    private String next_executer_name;//下一执行人姓名
    private String audit_content;   //审批内容
    private String audit_time ;// 审批时间
    /**
     * Status is an int; the listed values are not checked, so any int can be stored.
     */
    private int status; //状态 0待审批,1已审批,3抄送


    public String getExecuter_head_img() {
        return executer_head_img;
    }

    public void setExecuter_head_img(String executer_head_img) {
        this.executer_head_img = executer_head_img;
    }

    public String getExecuter_sign_img() {
        return executer_sign_img;
    }

    public void setExecuter_sign_img(String executer_sign_img) {
        this.executer_sign_img = executer_sign_img;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getAudit_person_id() {
        return audit_person_id;
    }

    public void setAudit_person_id(String audit_person_id) {
        this.audit_person_id = audit_person_id;
    }

    public String getExecuter_id() {
        return executer_id;
    }

    public void setExecuter_id(String executer_id) {
        this.executer_id = executer_id;
    }

    public String getExecuter_name() {
        return executer_name;
    }

    public void setExecuter_name(String executer_name) {
        this.executer_name = executer_name;
    }

    public String getNext_executer_id() {
        return next_executer_id;
    }

    public void setNext_executer_id(String next_executer_id) {
        this.next_executer_id = next_executer_id;
    }

    public String getNext_executer_name() {
        return next_executer_name;
    }

    public void setNext_executer_name(String next_executer_name) {
        this.next_executer_name = next_executer_name;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }

    /**
     * Joins every field except attachment_list into one bracketed string; null strings appear as
     * "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "AuditPerson [audit_person_id=" + audit_person_id
                + ", executer_id=" + executer_id + ", executer_name="
                + executer_name + ", executer_head_img=" + executer_head_img +
                ", executer_sign_img=" + executer_sign_img
                + ", next_executer_id=" + next_executer_id
                + ", next_executer_name="
                + next_executer_name + ", audit_content=" + audit_content
                + ", audit_time=" + audit_time + ", status=" + status + "]";
    }
}
