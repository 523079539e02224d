/*
 * Converts between DownloadEntity and the columns of the "download" table in both directions.
 * deconstruct writes five columns but no status. build reads the status back from the "downloaded"
 * column and wraps the entry in a new DownloadJob at the shared download path.
 */
package com.velvitro.smarteducation.cloud.download;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a download entry to the columns of the "download" table and a stored row back to a job.
 */
public class DownloadEntityDBBuilder {

    /**
     * Status is not among these values. DownloadJob and DownloadProvider write it through the
     * DAO's setStatus.
     */
    public ContentValues deconstruct(DownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("hashId", entity.getId());
        values.put("display_name", entity.getName());
        values.put("file_length", entity.getLength());
        values.put("download_url", entity.getUrl());
        values.put("media_type", entity.getMimetype());
        return values;
    }

    public DownloadJob build(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks one of these
        // columns.
        DownloadEntity entity = new DownloadEntity(
                cursor.getString(cursor.getColumnIndexOrThrow("hashId")),
                cursor.getString(cursor.getColumnIndexOrThrow("download_url")),
                cursor.getString(cursor.getColumnIndexOrThrow("display_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("media_type")));
        entity.setLength(cursor.getLong(cursor.getColumnIndexOrThrow("file_length")));
        entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")));
        // Marks the entity as read back from the table.
        entity.setFromStart(true);
        // The job constructor takes the size of the file already on disk, so a partial file shows
        // its progress before it is restarted.
        return new DownloadJob(entity, DownloadHelper.getDownloadPath(), 0);
    }
}
