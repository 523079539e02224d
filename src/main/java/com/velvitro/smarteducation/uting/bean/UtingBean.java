/*
 * Wraps the single conference id returned for a phone conference; it is Serializable so it can be
 * passed between components.
 */
package com.velvitro.smarteducation.uting.bean;

import java.io.Serializable;

/**
 * 极光电话会议id实体类
 */

public class UtingBean implements Serializable {


    /**
     * conferenceid : 1239457-50-464
     */

    private String conferenceid;

    public String getConferenceid() {
        return conferenceid;
    }

    public void setConferenceid(String conferenceid) {
        this.conferenceid = conferenceid;
    }
}
