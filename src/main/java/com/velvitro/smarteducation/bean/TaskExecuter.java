/*
 * Mutable, Serializable executor entry of a task, with a setter on every field. Unlike ReportBean,
 * is_read and is_concern are int flags, not booleans, so callers compare them to numbers.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * An executor of a task, with whether they have read it and their state.
 */
public class TaskExecuter implements Serializable {
    /**
     * Identifies the executor; nothing here stops two entries with the same id from sharing one
     * list.
     */
    private String executer_id;
    private String executer_name;
    private String head_img;
    private int is_read;
    private int is_concern;
    /**
     * An int state code; no values are defined or checked here, so its meaning rests with the code
     * that reads it.
     */
    private int status;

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

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_concern() {
        return is_concern;
    }

    public void setIs_concern(int is_concern) {
        this.is_concern = is_concern;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
