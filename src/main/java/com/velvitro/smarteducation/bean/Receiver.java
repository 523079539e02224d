/*
 * Holds one copied person as an id and a name only, both settable, with no picture or state,
 * unlike Person.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A person an approval is copied to.
 */
public class Receiver implements Serializable {
    private String receiver_id;
    private String receiver_name;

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
}
