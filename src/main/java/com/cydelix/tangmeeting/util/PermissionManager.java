/*
 * Checks one runtime permission and reports through a TangCallback. A permission already granted
 * is answered synchronously, before the method returns; otherwise a result callback is handed to
 * the activity and the system dialog is requested with a code for each permission. The result
 * arrives later through the activity's IPermissionGrantResults hook, which passes a map from
 * permission to grant result.
 */
package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cydelix.core.base.IPermissionGrantResults;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;

import java.util.Map;

public class PermissionManager {
    /**
     * Request codes 12 and 13 differ from PermissionsChecker's 11 and PermissionsActivity's 0, so
     * one activity can tell the results apart.
     */
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CONTACTS = 13;

    /**
     * Answers true at once when the camera may be used; otherwise asks for it, and the activity (which keeps the
     * callback through IPermissionGrantResults) answers with the user's choice.
     */
    public static void checkCameraPermission(Activity activity, final TangCallback<Boolean> callback) {
        checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA, callback);
    }

    /** As checkCameraPermission, for reading the phone's address book. */
    public static void checkContactsPermission(Activity activity, final TangCallback<Boolean> callback) {
        checkPermission(activity, Manifest.permission.READ_CONTACTS, REQUEST_CONTACTS, callback);
    }

    private static void checkPermission(Activity activity, final String permission, int requestCode,
                                        final TangCallback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            BaseResp<Boolean> resp = new BaseResp<>();
            resp.setReturn(true, true);
            callback.onCallback(resp);
            return;
        }
        if (activity instanceof IPermissionGrantResults) {
            ((IPermissionGrantResults) activity).setGrantedCallback(new TangCallback<Map<String, Integer>>() {
                @Override
                public void onCallback(BaseResp<Map<String, Integer>> resp) {
                    // A permission missing from the map counts as not granted.
                    Integer result = resp.getData().get(permission);
                    BaseResp<Boolean> granted = new BaseResp<>();
                    granted.setReturn(true, result != null && result == PackageManager.PERMISSION_GRANTED);
                    callback.onCallback(granted);
                }
            });
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
