/*
 * Mutable, Serializable member entry used while a task's people are changed. It keeps the
 * executer_* field names for receivers too, so a receiver's id also goes in executer_id.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * An executor or receiver of a task being changed; showall marks the row that folds the list.
 */
public class Taskmember implements Serializable {
    private String executer_id;
    private String executer_name;
    private String head_img;
    /**
     * A display flag, not a person's data: true marks the row that folds the list, so such a row
     * need carry no id or name.
     */
    private boolean showall;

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

    public boolean isShowall() {
        return showall;
    }

    public void setShowall(boolean showall) {
        this.showall = showall;
    }
}
