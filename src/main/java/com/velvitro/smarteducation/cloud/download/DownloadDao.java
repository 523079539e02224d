/*
 * Storage contract for download records: upsert an entity, change its status, list every stored
 * job, and delete one.
 */
package com.velvitro.smarteducation.cloud.download;

import java.util.ArrayList;

public interface DownloadDao {
    public boolean add(DownloadEntity entry);

    public void setStatus(DownloadEntity entry, int status);

    public ArrayList<DownloadJob> getAllDownloadJobs();

    public void remove(DownloadJob job);
}
