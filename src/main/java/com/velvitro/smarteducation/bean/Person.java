/*
 * Holds one copied person as a settable id, name, picture and int state.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A person in an approval's list of copied people: id, name, picture and state (-1 when none is shown).
 */
public class Person implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * state starts at 0, not -1, so a Person that should show no state needs an explicit
     * setState(-1).
     */
    private int state;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
