/*
 * Wraps the list of TableModelList templates, which can be read only through its getter.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The table templates a user may fill in.
 */
public class ModelData implements Serializable {
    private List<TableModelList> list;

    public List<TableModelList> getList() {
        return list;
    }
}
