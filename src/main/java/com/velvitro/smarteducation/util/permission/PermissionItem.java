/*
 * Serializable so HiPermission can pass lists of it to PermissionActivity in an Intent; the
 * request flow reads only Permission, while the name and icon are for display.
 */
package com.velvitro.smarteducation.util.permission;

import java.io.Serializable;

/** A permission to ask for, with the name and the icon shown for it. */
public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}
