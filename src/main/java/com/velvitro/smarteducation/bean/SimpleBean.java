/*
 * Mutable name-and-picture pair with a setter on both fields, so a grid's items can be built in
 * code; the picture is a plain string.
 */
package com.velvitro.smarteducation.bean;

/**
 * A person as a grid shows them: name and picture.
 */
public class SimpleBean {
    private String name;
    private String head_image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
