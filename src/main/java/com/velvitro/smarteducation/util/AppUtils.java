/*
 * Reads the app's own package data and the device's secure-settings id. The version lookups fall
 * back to empty text or 0 when the package can't be found.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** The app's name and version, and an id of the device. */
public class AppUtils {

    public static String getAppName(Context context) {
        // loadLabel resolves the manifest label, whether it is a string resource or literal text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The device's id (no phone permission is needed for it). */
    public static String readTelephoneSerialNum(Context context) {
        // ANDROID_ID comes as hex text, and on newer Android versions it differs for each app
        // signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for basic package info only, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returning null keeps callers on their defaults of "" or 0.
            return null;
        }
    }
}
