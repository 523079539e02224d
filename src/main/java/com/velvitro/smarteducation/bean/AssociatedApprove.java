/*
 * Serializable holder for one approval that can be linked to another: its number, id, status,
 * type, current auditor, content and time, plus two flags for selection and folding.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * 关联审批bean
 */
public class AssociatedApprove implements Serializable {
    private String audit_no; //审批编号
    private String audit_id; //审批id
    /**
     * Status is an int; this class defines no codes for it and checks none.
     */
    private int status; //审批状态
    private String audit_type_name; //审批类型
    private String cur_auditer_name;  //审批人名称
    private String audit_content; //关联内容
    private String created_time;  //关联时间
    /**
     * These two have initialisers, so each new instance begins unchecked and folded; as
     * non-transient fields they are serialized along with the rest.
     */
    private boolean is_checked = false;//是否处于被选择状态
    private boolean is_fold = true; //是否折叠

    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public boolean isIs_fold() {
        return is_fold;
    }

    public void setIs_fold(boolean is_fold) {
        this.is_fold = is_fold;
    }

    public String getAudit_id() {
        return audit_id;
    }

    public void setAudit_id(String audit_id) {
        this.audit_id = audit_id;
    }

    public String getAudit_type_name() {
        return audit_type_name;
    }

    public void setAudit_type_name(String audit_type_name) {
        this.audit_type_name = audit_type_name;
    }

    public String getCur_auditer_name() {
        return cur_auditer_name;
    }

    public void setCur_auditer_name(String cur_auditer_name) {
        this.cur_auditer_name = cur_auditer_name;
    }

    public String getAudit_no() {
        return audit_no;
    }

    public void setAudit_no(String audit_no) {
        this.audit_no = audit_no;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
