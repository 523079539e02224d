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
    public static final int REQUEST_CAMERA = 12;

    /**
     * Answers true at once when the camera may be used; otherwise asks for it, and the activity (which keeps the
     * callback through IPermissionGrantResults) answers with the user's choice.
     */
    public static void checkCameraPermission(Activity activity, final TangCallback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            BaseResp<Boolean> resp = new BaseResp<>();
            resp.setReturn(true, true);
            callback.onCallback(resp);
            return;
        }
        if (activity instanceof IPermissionGrantResults) {
            ((IPermissionGrantResults) activity).setGrantedCallback(new TangCallback<Map<String, Integer>>() {
                @Override
                public void onCallback(BaseResp<Map<String, Integer>> resp) {
                    Integer result = resp.getData().get(Manifest.permission.CAMERA);
                    BaseResp<Boolean> granted = new BaseResp<>();
                    granted.setReturn(true, result != null && result == PackageManager.PERMISSION_GRANTED);
                    callback.onCallback(granted);
                }
            });
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }
}
