/*
 * Keeps two in-memory lists, unfinished jobs and completed ones. They are filled from the DAO at
 * construction and updated by queueDownload and downloadCompleted, and each change is also written
 * to the DAO. Every job held here is given the DAO, so its own status changes reach the table.
 * getAllDownloads returns a fresh combined copy, queued jobs first.
 */
package com.velvitro.smarteducation.cloud.download;

import java.util.ArrayList;

/**
 * The download jobs, queued and completed, kept in step with the DownloadDao.
 */
public class DownloadProvider {

    private final DownloadDao mDao;
    /**
     * A job sits in one list at a time. It goes to the completed list by its status at load or
     * through downloadCompleted.
     */
    private final ArrayList<DownloadJob> mQueuedJobs = new ArrayList<>();
    private final ArrayList<DownloadJob> mCompletedJobs = new ArrayList<>();

    public DownloadProvider(DownloadDao dao) {
        mDao = dao;
        for (DownloadJob job : dao.getAllDownloadJobs()) {
            job.setDao(dao);
            if (job.getStatus() == DownloadEntity.STATUS_COMPLETED) {
                mCompletedJobs.add(job);
            } else {
                mQueuedJobs.add(job);
            }
        }
    }

    /**
     * Refuses a file that is being fetched or is already complete; a paused or failed job of the
     * same file is replaced, so that it resumes.
     */
    public boolean queueDownload(DownloadJob job) {
        // The loop runs over a copy, so removing from mQueuedJobs inside it does not break the
        // iteration.
        for (DownloadJob other : getAllDownloads()) {
            if (other.getEntity().getId().equals(job.getEntity().getId())) {
                // Example: a stored job of the same id with status 3 and not running is dropped
                // and the new job takes its place. If that job is running, this returns false and
                // the new job is not kept.
                if (other.isRunning() || other.getStatus() == DownloadEntity.STATUS_COMPLETED) {
                    return false;
                }
                mQueuedJobs.remove(other);
            }
        }
        job.setDao(mDao);
        mQueuedJobs.add(job);
        // The entity goes to the DAO on every accepted queue, also when it replaces a job with the
        // same id.
        mDao.add(job.getEntity());
        return true;
    }

    public void downloadCompleted(DownloadJob job) {
        // If the job is not queued, remove does nothing and the job is still added to the
        // completed list.
        mQueuedJobs.remove(job);
        mCompletedJobs.add(job);
        job.getEntity().setStatus(DownloadEntity.STATUS_COMPLETED);
        mDao.setStatus(job.getEntity(), DownloadEntity.STATUS_COMPLETED);
    }

    public ArrayList<DownloadJob> getAllDownloads() {
        // A new list on each call, so callers can change it without touching the provider's state.
        ArrayList<DownloadJob> all = new ArrayList<>(mQueuedJobs);
        all.addAll(mCompletedJobs);
        return all;
    }
}
