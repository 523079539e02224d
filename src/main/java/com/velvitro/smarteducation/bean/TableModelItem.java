/*
 * Mutable field of a user-defined form. It is Serializable and every field has a setter, so a
 * screen can write the entered value back into element_data. All five values are strings,
 * element_sort included, so sorting on it as text would put "10" before "2".
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * One field of a user-defined form: its name, type (Number, Datetime, text) and the value entered.
 */
public class TableModelItem implements Serializable {
    private String element_id;
    private String element_name;
    /**
     * Holds type names such as those in the class comment as strings, so comparisons must match
     * their exact spelling and case.
     */
    private String element_type;
    private String element_sort;
    /**
     * The entered value as text whatever the type, so a Number or Datetime field still has to be
     * parsed by whoever reads it.
     */
    private String element_data;

    public String getElement_id() {
        return element_id;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }

    public String getElement_name() {
        return element_name;
    }

    public void setElement_name(String element_name) {
        this.element_name = element_name;
    }

    public String getElement_type() {
        return element_type;
    }

    public void setElement_type(String element_type) {
        this.element_type = element_type;
    }

    public String getElement_sort() {
        return element_sort;
    }

    public void setElement_sort(String element_sort) {
        this.element_sort = element_sort;
    }

    public String getElement_data() {
        return element_data;
    }

    public void setElement_data(String element_data) {
        this.element_data = element_data;
    }
}
