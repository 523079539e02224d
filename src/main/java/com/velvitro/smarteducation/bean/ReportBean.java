/*
 * Holds one report read from a server reply. Every field except is_concern has only a getter, so
 * values arrive only through code that fills the private fields directly. is_concern also has a
 * setter, so a screen can flip the followed mark on this object after the user follows or
 * unfollows a report.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A work report as the report lists show it: who wrote it, its type (1 daily, 2 weekly, 3 monthly,
 * 4 work report), content, attachments, and the reader's marks (read, followed, unread comments).
 */
public class ReportBean implements Serializable {
    private String report_id;
    private String u_id;
    private String u_name;
    private String u_head_img;
    /**
     * Stored as an int code; the class comment lists 1 to 4, and nothing here checks the range.
     */
    private int report_type;
    private String report_content;
    private String created_time;
    private List<Attachment> attachment_list;
    /**
     * Held apart from attachment_list, so nothing here keeps the count equal to the list's size.
     */
    private int attach_count;
    /**
     * comm_count and comm_unread are separate values: a report can have comments with none unread.
     */
    private int comm_count;
    private boolean comm_unread;
    private boolean is_read;
    private boolean is_concern;

    public String getReport_id() {
        return report_id;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public int getReport_type() {
        return report_type;
    }

    public String getReport_content() {
        return report_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public int getAttach_count() {
        return attach_count;
    }

    public int getComm_count() {
        return comm_count;
    }

    public boolean isComm_unread() {
        return comm_unread;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public boolean isIs_concern() {
        return is_concern;
    }

    /**
     * The only setter, and it changes just this instance, so any other copy of the same report
     * keeps its old mark.
     */
    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }
}
