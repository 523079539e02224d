/*
 * Mutable record of one attachment. Every field has a getter and setter, and the id, type and time
 * are strings passed through as received. It is Serializable, so a list of attachments can be
 * passed whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * An attachment of a task, report, approval or notice as the server lists it, and as an upload adds it.
 */
public class Attachment implements Serializable {
    private String attach_id;
    private String attach_name;
    /**
     * The suffix is a field of its own, not derived from attach_name, so the two can disagree if
     * only one is set.
     */
    private String attach_suffix;
    /**
     * attach_url is used as given; nothing here checks or builds it.
     */
    private String attach_url;
    private String attach_type;
    private String created_time;
    /**
     * source_type is the only int; unset, it reads 0.
     */
    private int source_type;

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getAttach_name() {
        return attach_name;
    }

    public void setAttach_name(String attach_name) {
        this.attach_name = attach_name;
    }

    public String getAttach_suffix() {
        return attach_suffix;
    }

    public void setAttach_suffix(String attach_suffix) {
        this.attach_suffix = attach_suffix;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    public String getAttach_type() {
        return attach_type;
    }

    public void setAttach_type(String attach_type) {
        this.attach_type = attach_type;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }
}
