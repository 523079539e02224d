/*
 * Serializable value holder for one leave request: person, reason, approver, start time, end time
 * and duration as plain strings, plus one int count, with only getters and setters.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * 请假内容bean
 */
public class Absent implements Serializable {
    private String absent_person; //请假人
    private String absent_reason; //请假事由
    private String absent_name;   //审批人
    /**
     * Start and end times are stored as given; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String absent_starttime;
    private String absent_endtime;
    /**
     * Duration is a separate string, not computed from the start and end times, so the three can
     * disagree unless the caller keeps them in step.
     */
    private String absent_duration; //时长
    private int num;

    public String getAbsent_person() {
        return absent_person;
    }

    public void setAbsent_person(String absent_person) {
        this.absent_person = absent_person;
    }

    public String getAbsent_reason() {
        return absent_reason;
    }

    public void setAbsent_reason(String absent_reason) {
        this.absent_reason = absent_reason;
    }

    public String getAbsent_starttime() {
        return absent_starttime;
    }

    public void setAbsent_starttime(String absent_starttime) {
        this.absent_starttime = absent_starttime;
    }

    public String getAbsent_endtime() {
        return absent_endtime;
    }

    public void setAbsent_endtime(String absent_endtime) {
        this.absent_endtime = absent_endtime;
    }

    public String getAbsent_duration() {
        return absent_duration;
    }

    public void setAbsent_duration(String absent_duration) {
        this.absent_duration = absent_duration;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAbsent_name() {
        return absent_name;
    }

    public void setAbsent_name(String absent_name) {
        this.absent_name = absent_name;
    }
}
