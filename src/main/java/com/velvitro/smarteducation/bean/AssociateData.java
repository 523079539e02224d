/*
 * Getter-only page of AssociatedApprove filled by reflection; it is Serializable, so each entry
 * must be too.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of approvals that may be linked to another, and whether another follows.
 */
public class AssociateData implements Serializable {
    private List<AssociatedApprove> list;
    /**
     * Unset, this reads 0; only 1 means more.
     */
    private int has_next_page;

    public List<AssociatedApprove> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
