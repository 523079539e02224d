/*
 * Reads the title and the missing items from its Intent, asks for all of them in one system
 * request, and finishes once the answer arrives. The callback is taken from HiPermission and
 * cleared before use, so a second delivery finds none and only finishes.
 */
package com.velvitro.smarteducation.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/** Asks the system for the permissions HiPermission hands it and reports the answers. */
public class PermissionActivity extends Activity {
    private List<PermissionItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(ConstantValue.DATA_TITLE));
        // Unchecked cast; HiPermission puts in an ArrayList of PermissionItem.
        items = (List<PermissionItem>) getIntent().getSerializableExtra(ConstantValue.DATA_PERMISSIONS);
        String[] permissions = new String[items.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = items.get(i).Permission;
        }
        // Request code 1 is never checked in the result, as this activity makes only this one
        // request.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = HiPermission.callback;
        HiPermission.callback = null;
        if (callback == null) {
            finish();
            return;
        }
        // An empty result, as when the request is interrupted, counts as not all granted, so
        // onClose is called.
        boolean all = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // i indexes the missing items, not the caller's full list.
                callback.onGuarantee(permissions[i], i);
            } else {
                all = false;
                callback.onDeny(permissions[i], i);
            }
        }
        if (all) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
        finish();
    }
}
