/*
 * Holds a tag's id and text; both are set once in the constructor and can only be read after that.
 */
package com.velvitro.smarteducation.widget.tagview;

/**
 * One tag of a TagCloudLinkView: its id and the text it shows.
 */
public class Tag {
    private int id;
    private String text;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
