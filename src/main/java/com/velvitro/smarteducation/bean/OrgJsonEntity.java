/*
 * Holds one department of an address-book change with an id, a name, a parent, a code and an
 * order, all settable.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A department record of an address-book change.
 */
public class OrgJsonEntity implements Serializable {
    private String org_id;
    private String org_name;
    /**
     * parent_id refers to another department's org_id, which lets the records be put into a tree.
     */
    private String parent_id;
    private String org_code;
    /**
     * order is an int here but a String in OrganizeSqlEntity, so copying between the two needs a
     * conversion.
     */
    private int order;

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
