/*
 * Callbacks a download job sends to observers as it starts, pauses, downloads, refreshes its
 * notification and ends.
 */
package com.velvitro.smarteducation.cloud.download;

public interface DownloadJobListener
{
    public void downloadStarted(DownloadJob job);

    public void downloadPaused(DownloadJob job);

    public void downloadOnPause(DownloadJob job);

    public void downloadOnDownloading(DownloadJob job);

    public void updateNotifyOnDownloading(DownloadJob job);

    public void downloadEnded(DownloadJob job);
}
