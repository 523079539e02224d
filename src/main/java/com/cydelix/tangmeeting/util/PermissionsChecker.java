/*
 * Holds the application context for repeated lacksPermissions checks. Its static microphone
 * helpers combine the live grant state with a stored "audioPermAsked" mark to tell a first request
 * from an earlier refusal.
 */
package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    public static final int REQUEST_RECORD_AUDIO = 11;

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application context outlives any activity passed in, so a checker kept for a long
        // time does not hold a screen in memory.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns on the first denied permission; an empty list lacks nothing and gives false.
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRecordAudioPerm(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * GRANTED when the app holds the microphone; otherwise DENIED once it was asked for before (the "audioPermAsked"
     * mark), else DEFAULT. With request set, a missing permission is asked for and the mark is set.
     */
    public static PermState checkRecordAudioRecPerm(Activity activity, boolean request) {
        if (hasRecordAudioPerm(activity)) {
            return PermState.GRANTED;
        }
        // The mark is read before it is set, so the call that first asks still returns DEFAULT;
        // only later calls see DENIED.
        boolean asked = (Boolean) SharedUtils.get(activity, "audioPermAsked", false);
        if (request) {
            SharedUtils.put(activity, "audioPermAsked", true);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        return asked ? PermState.DENIED : PermState.DEFAULT;
    }
}
