/*
 * Holds one linked approval as five settable strings.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * An approval linked to another one: its id, number, kind, content and time.
 */
public class RelatedApprove implements Serializable {
    /**
     * audit_rela_id and no are two separate identifiers and both are text, so neither is compared
     * as a number here.
     */
    private String audit_rela_id;
    private String no;
    private String type_name;
    private String content;
    /**
     * time is a single string, so its format is whatever the reply gives.
     */
    private String time;

    public String getAudit_rela_id() {
        return audit_rela_id;
    }

    public void setAudit_rela_id(String audit_rela_id) {
        this.audit_rela_id = audit_rela_id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
