/*
 * Saves upgrades in the app's own external downloads directory and opens them through a
 * FileProvider content URI, which the installer is allowed to read.
 */
package com.velvitro.smarteducation.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.velvitro.smarteducation.AppLoader;

import java.io.File;

/** Where a downloaded upgrade is saved, and handing it to the system's installer. */
public class SoftwareService {
    /** The file an upgrade from this address is saved as: its last segment, in the app's downloads. */
    public static String createDownFile(String url) {
        File dir = AppLoader.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // Example: an address ending in a/b/new.apk saves as new.apk, and an address with no path
        // segment falls back to upgrade.apk.
        String name = Uri.parse(url).getLastPathSegment();
        return new File(dir, name == null ? "upgrade.apk" : name).getAbsolutePath();
    }

    /** Opens the installer on the package. */
    public static void instanll(File file, Context context) {
        // The authority must match a provider declared as the package name plus ".fileprovider",
        // and the file must lie under that provider's paths, or this call throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer, and the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
