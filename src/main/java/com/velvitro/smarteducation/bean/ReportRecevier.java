/*
 * Has setters but no getters, so its values are read only through direct field access, such as
 * Java serialization of this Serializable class.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/** A person a report was sent to. */
public class ReportRecevier implements Serializable {
    private String receiver_id;
    private String receiver_name;
    private String receiver_head_img;

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setReceiver_head_img(String receiver_head_img) {
        this.receiver_head_img = receiver_head_img;
    }
}
