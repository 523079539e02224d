/*
 * Read-only id, name and picture for one receiver. With no setters it is filled by reflection, and
 * being Serializable lets a picked list be passed whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A person an appointment is copied to, as getappointreceivers answers.
 */
public class AppointPerson implements Serializable {
    private String u_id;
    private String u_name;
    private String u_head_img;

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }
}
