/*
 * Mutable upload answer. Callers check state first, since name, ext and url apply only when state
 * is 1, and msg only when it is not.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * The upload service's answer: state 1 and the file's name, extension and address, or the message of the failure.
 */
public class UploadInfo implements Serializable {
    /**
     * An int that reads 0 when unset, which is not the success value 1.
     */
    private int state;
    private String name;
    private String ext;
    private String url;
    private String msg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
