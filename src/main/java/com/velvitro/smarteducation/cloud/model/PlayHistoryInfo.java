/*
 * A plain Serializable record that PlayHistoryDao stores as Gson JSON. The field names serve as
 * the JSON keys, so renaming a field drops that value from records already saved.
 */
package com.velvitro.smarteducation.cloud.model;

import java.io.Serializable;

/**
 * Play record of a downloaded file, kept by PlayHistoryDao under its hash id.
 */
public class PlayHistoryInfo implements Serializable {
    private String hashid;
    private String name;
    private String url;
    private String size;
    private double watchablePercent;
    /**
     * setHistoryInfo never sets this, so a record passed in keeps whatever position it held.
     */
    private long position;

    public String getHashid() {
        return hashid;
    }

    public void setHashid(String hashid) {
        this.hashid = hashid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWatchablePercent(double watchablePercent) {
        this.watchablePercent = watchablePercent;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
