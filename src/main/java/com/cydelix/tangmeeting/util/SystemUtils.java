/*
 * Small system helpers: a language check, an app version lookup through the application context, a
 * clipboard copy, and opening the app's settings page.
 */
package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.cydelix.TangSdkApp;

public class SystemUtils {
    /** Whether the system speaks Chinese. */
    public static boolean isZh(Context context) {
        // Only the language part is compared, so zh_CN and zh_TW both count.
        return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
    }

    public static String getAppVersion() {
        Context context = TangSdkApp.getAppContext();
        try {
            // versionName of this package; the empty string when the package manager cannot find
            // it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with the label "meeting"; it replaces whatever the clipboard
        // held.
        cm.setPrimaryClip(ClipData.newPlainText("meeting", text));
    }

    /** Opens the system page of this app, where its permissions are granted. */
    public static void gotoPermissionEditPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI tells the settings screen which app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
