/*
 * Implements DownloadDao without any storage: add returns false, getAllDownloadJobs returns null,
 * and setStatus and remove do nothing, so callers must handle a null list.
 */
package com.velvitro.smarteducation.cloud.download;

import java.util.ArrayList;

public class DownloadDaoImpl implements DownloadDao
{
    @Override
    public boolean add(DownloadEntity entry)
    {
        return false;
    }

    @Override
    public void setStatus(DownloadEntity entry, int downloaded)
    {

    }

    @Override
    public ArrayList<DownloadJob> getAllDownloadJobs()
    {
        return null;
    }

    @Override
    public void remove(DownloadJob job) {

    }
}
