/*
 * Holds one approver as an id, a name, a login id and a picture. Every field is settable, so the
 * object can be filled field by field as well as read.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * The approver an approval goes to (or next to).
 */
public class Executer implements Serializable {
    private String executer_id;
    private String executer_name;
    /**
     * The login id is kept apart from executer_id, so the two must not be swapped when a person is
     * looked up.
     */
    private String executer_login_id;
    private String img;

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

    public String getExecuter_login_id() {
        return executer_login_id;
    }

    public void setExecuter_login_id(String executer_login_id) {
        this.executer_login_id = executer_login_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
