/*
 * Getter-only page of ApproveItem, filled by reflection; it is Serializable, so each ApproveItem
 * must be too.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of approvals and whether another follows (has_next_page 1).
 */
public class ApproveItemList implements Serializable {
    private List<ApproveItem> list;
    /**
     * An unset flag reads 0, so only an explicit 1 asks for another page.
     */
    private int has_next_page;

    public List<ApproveItem> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
