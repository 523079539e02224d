/*
 * Overlay-permission handling for devices whose manufacturer string contains "VIVO" or "vivo".
 * From API 23 on, check returns a stored preference flag "OverRlayAdapter" (false by default);
 * below that it uses the parent check. apply opens this app's details settings page for a result.
 */
package com.cydelix.tangmeeting.meeting.permission.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

public class VivoFloatPermissionAdapter extends CommonFloatPermissionAdapter {
    private static final String TAG = "VivoFloatPermAdapter";
    @Override
    public boolean check(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean canOverlay = (boolean) SharedUtils.get(context, "OverRlayAdapter", false);
                LogUtil.i(TAG,"can overlay from shared preference:" + canOverlay);
                return canOverlay;
            } catch (Exception e) {
                LogUtil.e(TAG, Log.getStackTraceString(e));
                return false;
            }
        } else {
            return super.check(context);
        }
    }

    @Override
    public boolean isVaild() {
        // The match is case-sensitive, so "Vivo" would not match.
        return Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.contains("vivo");
    }

    @Override
    public void apply(Context context) {
        // opens the app details settings page
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName()));
        // The cast fails unless the context is an Activity; the result comes back to it with
        // request code 101.
        Activity activity = (Activity) context;
        activity.startActivityForResult(localIntent, 101);
    }
}
