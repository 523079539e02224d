/*
 * Mutable form: a name plus its fields as TableModelItem entries. It is Serializable, so the whole
 * form can be written out as one object.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user-defined form: its name and fields.
 */
public class TableModelList implements Serializable {
    private String name;
    /**
     * Unset means null, not empty; nothing here creates a list.
     */
    private List<TableModelItem> elements_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TableModelItem> getElements_list() {
        return elements_list;
    }

    public void setElements_list(List<TableModelItem> elements_list) {
        this.elements_list = elements_list;
    }
}
