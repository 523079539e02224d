/*
 * Wraps one boolean that defaults to false, so an object whose value was never set reads as having
 * no permission.
 */
package com.velvitro.smarteducation.bean;

public class Permission {
    private boolean has_permission;

    public boolean isHas_permission() {
        return has_permission;
    }

    public void setHas_permission(boolean has_permission) {
        this.has_permission = has_permission;
    }
}
