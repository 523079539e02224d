/*
 * Builds paths under a "download" folder in the app's external files directory, and starts
 * DownloadService with an entity under ACTION_ADD_TO_DOWNLOAD.
 */
package com.velvitro.smarteducation.cloud.download;

import android.content.Context;
import android.content.Intent;

import com.velvitro.smarteducation.AppLoader;

import java.io.File;

/**
 * Where downloads are written, and how a file is handed to DownloadService.
 */
public class DownloadHelper {

    public static String getDownloadPath() {
        return new File(AppLoader.getInstance().getExternalFilesDir(null), "download").getPath();
    }

    public static String getAbsolutePath(DownloadEntity entity, String path) {
        // The path depends only on the folder and the entity's display name, not on its id.
        return new File(path, entity.getName()).getPath();
    }

    public static void startDownload(Context context, DownloadEntity entity) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_ADD_TO_DOWNLOAD);
        // The entity goes in as a Serializable extra, which DownloadService reads back under
        // EXTRA_MEDIAITEM_ENTRY.
        intent.putExtra(DownloadService.EXTRA_MEDIAITEM_ENTRY, entity);
        context.startService(intent);
    }
}
