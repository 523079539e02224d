/*
 * Mutable record of one course card. Every field has a getter and setter, and all but apply_num
 * are strings shown as received.
 */
package com.velvitro.smarteducation.bean;

/** A recommended course of the cloud classroom. */
public class Course {
    private String title;
    /**
     * cover is a picture string passed through and not checked here.
     */
    private String cover;
    private String cate_name;
    private String lecturer_name;
    /**
     * apply_num is an int, so an unset count reads 0.
     */
    private int apply_num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public int getApply_num() {
        return apply_num;
    }

    public void setApply_num(int apply_num) {
        this.apply_num = apply_num;
    }
}
