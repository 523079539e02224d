/*
 * Holds one row of a task's timeline: who acted, the result text, an evaluation with two scores,
 * dates and attachments. Every field except type has a getter and a setter. type is a public field
 * that is read and written directly.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a task's timeline: the state row (type 0) or a reply or evaluation (type 2).
 */
public class ReplyBean implements Serializable {
    /**
     * type has no accessors, so a list tags a row by assigning it 0 or 2. It starts at 0, so a row
     * left untagged reads as the state row.
     */
    public int type;
    private int status;
    /**
     * is_evaluate starts false, and the two scores start at 0, so a row that carries no evaluation
     * reads as scoring 0 on both.
     */
    private boolean is_evaluate;
    private String executer_id;
    private String executer_name;
    private String head_img;
    private String reply_result;
    private String value_content;
    /**
     * The scores are ints with no range check here, so any bound has to be kept by whoever sets
     * them.
     */
    private int quality_score;
    private int schedule_score;
    /**
     * delay_date and complete_date are strings, as is updated_time, so comparing any of them needs
     * parsing first.
     */
    private String delay_date;
    private String complete_date;
    private String updated_time;
    /**
     * The list starts null, and setAttachment_list stores the list passed in, not a copy.
     */
    private List<Attachment> attachment_list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(boolean is_evaluate) {
        this.is_evaluate = is_evaluate;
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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getReply_result() {
        return reply_result;
    }

    public void setReply_result(String reply_result) {
        this.reply_result = reply_result;
    }

    public String getValue_content() {
        return value_content;
    }

    public void setValue_content(String value_content) {
        this.value_content = value_content;
    }

    public int getQuality_score() {
        return quality_score;
    }

    public void setQuality_score(int quality_score) {
        this.quality_score = quality_score;
    }

    public int getSchedule_score() {
        return schedule_score;
    }

    public void setSchedule_score(int schedule_score) {
        this.schedule_score = schedule_score;
    }

    public String getDelay_date() {
        return delay_date;
    }

    public void setDelay_date(String delay_date) {
        this.delay_date = delay_date;
    }

    public String getComplete_date() {
        return complete_date;
    }

    public void setComplete_date(String complete_date) {
        this.complete_date = complete_date;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }
}
