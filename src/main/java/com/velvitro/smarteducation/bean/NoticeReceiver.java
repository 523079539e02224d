/*
 * Holds one receiver of a notice as an id, a name, a picture and a confirm state.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A receiver of a notice and whether they have confirmed it (confirm_status 1) or not (0).
 */
public class NoticeReceiver implements Serializable {
    private String receiver_id;
    private String receiver_name;
    private String receiver_head_img;
    private int confirm_status;

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_head_img() {
        return receiver_head_img;
    }

    public int getConfirm_status() {
        return confirm_status;
    }

    /**
     * confirm_status is the one settable field, so a receiver can be marked in place, for example
     * by setting it from 0 to 1.
     */
    public void setConfirm_status(int confirm_status) {
        this.confirm_status = confirm_status;
    }
}
