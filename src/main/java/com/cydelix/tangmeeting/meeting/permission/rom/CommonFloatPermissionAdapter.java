/*
 * check passes outright below Android M (API 23), where overlays need no runtime grant. From M on,
 * it asks Settings.canDrawOverlays.
 */
package com.cydelix.tangmeeting.meeting.permission.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay permission as stock Android grants it; a maker's system that asks another way extends this. The
 * answer of apply arrives with request code 101.
 */
public class CommonFloatPermissionAdapter {
    public boolean check(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Whether this adapter is the one for the phone's maker. */
    public boolean isVaild() {
        // The stock adapter always applies, so it serves as the fallback when no other adapter
        // does.
        return true;
    }

    /**
     * context must be an Activity; any other context fails this cast with a ClassCastException.
     */
    public void apply(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, 101);
    }
}
