/*
 * Mutable record of three strings with getters and setters; it is Serializable, so a picked list
 * of departments can be passed whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A department picked as a receiver: its id, name and code.
 */
public class Contact implements Serializable {
    private String id;
    private String name;
    /**
     * code is a string kept beside id; nothing here derives one from the other.
     */
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
