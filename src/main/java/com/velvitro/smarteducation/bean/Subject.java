/*
 * Single mutable field; cover_img is a string, so any value is accepted without a check.
 */
package com.velvitro.smarteducation.bean;

/** A banner subject with its cover picture. */
public class Subject {
    private String cover_img;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }
}
