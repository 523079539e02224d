/*
 * Builds one DownloadProvider over a database file in the download folder, and writes play records
 * of finished downloads through PlayHistoryDao.
 */
package com.velvitro.smarteducation.cloud.download;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.cloud.db.PlayHistoryDao;
import com.velvitro.smarteducation.cloud.model.DownloadInfo;
import com.velvitro.smarteducation.cloud.model.PlayHistoryInfo;

/**
 * Holds the download provider, whose jobs come from the stored "download" table.
 */
public class DownloadManager {

    private final DownloadProvider mProvider;

    public DownloadManager() {
        // The database file sits in the same folder as the downloaded files.
        String dbPath = DownloadHelper.getDownloadPath() + "/download.db";
        // The provider loads every stored job in its constructor, so building a DownloadManager
        // reads the table at once.
        mProvider = new DownloadProvider(new DownloadDaoImplWithoutContext(dbPath));
    }

    public DownloadProvider getProvider() {
        return mProvider;
    }

    /**
     * Fills the play record of a finished download and saves it.
     */
    public static void setHistoryInfo(DownloadInfo downloadInfo, PlayHistoryInfo history,
                                      String path, String size, double downPercent) {
        // Overwrites the record's id, name, path, size and percent and keeps its other fields. The
        // save replaces any earlier record with the same hash id.
        history.setHashid(downloadInfo.getHashId());
        history.setName(downloadInfo.getMediaName());
        history.setUrl(path);
        history.setSize(size);
        history.setWatchablePercent(downPercent);
        PlayHistoryDao.getInstance(AppLoader.getInstance()).save(history);
    }
}
