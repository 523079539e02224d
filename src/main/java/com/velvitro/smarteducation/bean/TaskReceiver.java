/*
 * Mutable, Serializable receiver entry of a task. It is shaped like TaskExecuter but has no status
 * field. Its read and followed marks are ints, so callers compare them to numbers instead of
 * testing them as booleans.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A receiver of a task, with whether they have read it.
 */
public class TaskReceiver implements Serializable {
    /**
     * Identifies the receiver; duplicates in one list are not checked here.
     */
    private String receiver_id;
    private String receiver_name;
    private String head_img;
    private int is_read;
    /**
     * Has its own setter apart from is_read's, so the two marks change independently.
     */
    private int is_concern;

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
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
}
