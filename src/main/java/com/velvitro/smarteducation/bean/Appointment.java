/*
 * Mutable record of one appointment row: every field has a getter and setter, and all times and
 * names are the strings received, so formatting and ordering are left to whoever shows them.
 */
package com.velvitro.smarteducation.bean;

/** A room or resource appointment as the appointment list shows it (status 0 waiting, 10, 20, 30 as the list marks them). */
public class Appointment {
    private String avatar;
    private String user_name;
    private String audit_user_name;
    private String content;
    /**
     * begin_time and end_time are text, not dates; comparing them as strings orders them correctly
     * only when both share one fixed-width format.
     */
    private String begin_time;
    private String end_time;
    private String place;
    private String created_time;
    /**
     * is_read is an int flag that reads 0 until set.
     */
    private int is_read;
    /**
     * An unset status also reads 0, which the Javadoc gives as waiting, so a row whose status was
     * never filled shows as waiting.
     */
    private int status;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAudit_user_name() {
        return audit_user_name;
    }

    public void setAudit_user_name(String audit_user_name) {
        this.audit_user_name = audit_user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
