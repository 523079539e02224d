/*
 * A Serializable, set-only holder of a playable file's path, name, size and watchable percent,
 * plus a flag for a local file, so that it can travel as an Intent extra.
 */
package com.velvitro.smarteducation.cloud.model;

import java.io.Serializable;

/**
 * The file a notification hands to the downloads screen to play.
 */
public class PlayData implements Serializable {
    private String url;
    private String name;
    private String size;
    /**
     * A double percent, like the field of the same name in PlayHistoryInfo.
     */
    private double watchablePercent;
    private boolean localFile;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWatchablePercent(double watchablePercent) {
        this.watchablePercent = watchablePercent;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }
}
