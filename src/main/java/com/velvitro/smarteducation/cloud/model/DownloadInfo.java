/*
 * A Serializable holder of a download's identifiers and names, with a getter and setter per field.
 * DownloadManager.setHistoryInfo reads its hash id and media name to fill a play record.
 */
package com.velvitro.smarteducation.cloud.model;

import java.io.Serializable;

/**
 * What a finished download is known by when its play record is written.
 */
public class DownloadInfo implements Serializable {
    private String mid;
    private String mType;
    private String mediaName;
    private String taskName;
    /**
     * This becomes the play record's key in PlayHistoryDao, so two infos with the same hash id
     * write the same record.
     */
    private String hashId;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }
}
