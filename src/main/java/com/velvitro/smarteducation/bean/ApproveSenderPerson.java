/*
 * Getter-only record filled by reflection; it is Serializable so a list of receivers can be passed
 * whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A person an approval is copied to, as getapproalsenderlist answers: id, name, picture, whether they read it, their approval's state.
 */
public class ApproveSenderPerson implements Serializable {
    private String u_id;
    private String u_name;
    private String u_head_img;
    /**
     * read_status is an int but audit_status a String, so one is compared by value and the other
     * with equals; an unset read_status reads 0.
     */
    private int read_status;
    private String audit_status;

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public int getRead_status() {
        return read_status;
    }
}
