/*
 * Carries a file's fixed identity (id, url, name, mime type) together with a mutable length,
 * status and fromStart flag. It is Serializable so that it can travel as an Intent extra to
 * DownloadService. The status takes one of the four constants below.
 */
package com.velvitro.smarteducation.cloud.download;

import java.io.Serializable;

/**
 * A file to download, as the classroom page hands it over and as the "download" table keeps it.
 * Its status is stored in the table's "downloaded" column.
 */
public class DownloadEntity implements Serializable {
    /**
     * 0 is also the int default, so a newly built entity reads as downloading until its status is
     * set.
     */
    public static final int STATUS_DOWNLOADING = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_FAILED = 2;
    // DownloadService takes 3 for a job the user paused.
    public static final int STATUS_PAUSED = 3;

    /**
     * Jobs are matched by this id. DownloadProvider uses it to spot duplicates, and DownloadJob
     * derives its notify id from it.
     */
    private final String id;
    private final String url;
    private final String name;
    private final String mimetype;
    /**
     * Expected size in bytes. 0 means unknown, and then DownloadJob reports progress 0 until the
     * server gives a length.
     */
    private long length;
    private int status;
    private boolean fromStart;

    public DownloadEntity(String id, String url, String name, String mimetype) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.mimetype = mimetype;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMimetype() {
        return mimetype;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gives the same value as getStatus, under the name of the table column that stores it.
     */
    public int getDownloaded() {
        return status;
    }

    /**
     * True for an entry read back from the table, whose stored status must not be overwritten
     * when it is queued again.
     */
    public boolean isFromStart() {
        return fromStart;
    }

    public void setFromStart(boolean fromStart) {
        this.fromStart = fromStart;
    }
}
