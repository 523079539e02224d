/*
 * Mutable tile model with a setter on every field. res holds the picture as an int. type is a
 * string, so shown and hidden are compared as the text "1" and "0", not as numbers.
 */
package com.velvitro.smarteducation.bean;

/**
 * A tile of the workspace: its picture, title and description, and whether it is shown (type "1")
 * or hidden (type "0"). Stored under "workspace_manager".
 */
public class WorkSpace {
    private String id;
    private int res;
    /**
     * Spelled titile and descrepiton, and the getters and setters keep those spellings, so
     * renaming a field or accessor changes the property name derived from it.
     */
    private String titile;
    private String descrepiton;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getDescrepiton() {
        return descrepiton;
    }

    public void setDescrepiton(String descrepiton) {
        this.descrepiton = descrepiton;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
