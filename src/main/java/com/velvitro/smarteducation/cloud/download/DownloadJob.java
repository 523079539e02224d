/*
 * A job is built from an entity and a target folder, and DownloadProvider gives it a DAO. start()
 * then launches a thread that runs fetch(). fetch requests the bytes that follow the file already
 * on disk. It appends on a 206 answer and rewrites from zero on a 200, counting bytes so that
 * progress can be read from other threads. Each state change goes to the entity and, once a DAO is
 * set, to the table. Events are posted to the main looper so the listener always runs on the main
 * thread. mUserPause and mRunning are volatile because the UI thread sets and reads them while the
 * worker loops.
 */
package com.velvitro.smarteducation.cloud.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file on a thread of its own, resuming from the part already on disk, and reports to
 * its listener on the main thread. A stop that the user did not ask for marks the job failed.
 */
public class DownloadJob {

    private final DownloadEntity mEntity;
    private final String mPath;
    /**
     * Bound to the main looper, so events reach the listener on the main thread whichever thread
     * posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadJobListener mListener;
    private DownloadDao mDao;
    /**
     * Bytes written so far. It starts at the current file length; for example, a 3 MB partial file
     * starts at 3 MB.
     */
    private long mDownloadedSize;
    private long mTotalSize;
    private volatile boolean mUserPause;
    private volatile boolean mRunning;

    /**
     * Both counters start from stored data, so a job read back from the table shows its old
     * progress before it starts.
     */
    public DownloadJob(DownloadEntity entity, String path, int startId) {
        mEntity = entity;
        mPath = path;
        mTotalSize = entity.getLength();
        mDownloadedSize = getFile().length();
    }

    File getFile() {
        return new File(DownloadHelper.getAbsolutePath(mEntity, mPath));
    }

    public DownloadEntity getEntity() {
        return mEntity;
    }

    public int getNotifyIdByHashId() {
        // Equal ids always give equal values here.
        return mEntity.getId().hashCode();
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public long getmTotalSize() {
        return mTotalSize;
    }

    public int getProgress() {
        // Whole percent, or 0 when the total is not positive. The multiply happens in long before
        // the division. Example: 3145728 downloaded of 10485760 gives 314572800 / 10485760 = 30.
        return mTotalSize > 0 ? (int) (mDownloadedSize * 100 / mTotalSize) : 0;
    }

    public int getStatus() {
        return mEntity.getStatus();
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setListener(DownloadJobListener listener) {
        mListener = listener;
    }

    void setDao(DownloadDao dao) {
        mDao = dao;
    }

    public void setUserPause(boolean userPause) {
        mUserPause = userPause;
    }

    public void notifyDownloadStarted() {
        if (mListener != null) {
            mListener.downloadStarted(this);
        }
    }

    public void start() {
        // Clears any earlier pause request and sets running before the thread starts. isRunning is
        // then true at once, so queueDownload refuses a second job for the same id. The status
        // write happens on the caller's thread.
        mUserPause = false;
        mRunning = true;
        setStatus(DownloadEntity.STATUS_DOWNLOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }).start();
    }

    public void pause() {
        // Only requests the stop. The worker sees the flag at its next loop test, closes the
        // streams and reports paused.
        mUserPause = true;
    }

    private void fetch() {
        HttpURLConnection conn = null;
        try {
            File file = getFile();
            // Creates the download folder if it is missing. The return value is ignored, and a
            // failure shows up as an IOException when the file is opened.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(mEntity.getUrl()).openConnection();
            // Asks for everything after the bytes already on disk. An empty file sends no Range
            // header and gets the whole body.
            if (file.length() > 0) {
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // 200 means the server ignored the range, so the file is rewritten from the start. 206
            // means the body continues where the file stops.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            mDownloadedSize = append ? file.length() : 0;
            // The total is the bytes kept plus this response's length. Example: a 4000000-byte
            // partial file and a 206 of 6000000 gives a total of 10000000. getContentLength is -1
            // when no length is sent, so a 200 without one gives -1 and progress stays 0.
            mTotalSize = mDownloadedSize + conn.getContentLength();
            post(Event.DOWNLOADING);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // PROGRESS is posted only when the whole percent changes. That caps it at about
                // 101 events per fetch instead of one per 8 KB buffer.
                int progress = getProgress();
                // The pause flag is tested before each read, so a pause takes effect after at most
                // one more buffer.
                while (!mUserPause && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    mDownloadedSize += read;
                    if (getProgress() != progress) {
                        progress = getProgress();
                        post(Event.PROGRESS);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws, output first.
                out.close();
                in.close();
            }
            // After the loop, the flag separates a user stop from the end of the stream. The ended
            // path leaves the status as downloading. DownloadProvider.downloadCompleted is where
            // the shown code sets completed.
            if (mUserPause) {
                stop(DownloadEntity.STATUS_PAUSED, Event.PAUSED);
            } else {
                mRunning = false;
                post(Event.ENDED);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error, including a non-200/206 response thrown above, marks the job failed.
            stop(DownloadEntity.STATUS_FAILED, Event.FAILED);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void stop(int status, Event event) {
        // The status is written before the volatile mRunning is cleared, so a thread that reads
        // isRunning as false also sees the new status.
        setStatus(status);
        mRunning = false;
        post(event);
    }

    private void setStatus(int status) {
        // Keeps the entity and the table row in step. Before setDao is called, only the entity
        // changes.
        mEntity.setStatus(status);
        if (mDao != null) {
            mDao.setStatus(mEntity, status);
        }
    }

    private enum Event { DOWNLOADING, PROGRESS, PAUSED, FAILED, ENDED }

    private void post(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked at delivery time on the main thread, so whichever
                // listener is set then receives the event.
                if (mListener == null) {
                    return;
                }
                switch (event) {
                    case DOWNLOADING:
                        mListener.downloadOnDownloading(DownloadJob.this);
                        break;
                    case PROGRESS:
                        mListener.updateNotifyOnDownloading(DownloadJob.this);
                        break;
                    case PAUSED:
                        // A user pause calls two listener methods, while a failure calls only
                        // downloadOnPause. downloadPaused is therefore the one sign that the user
                        // paused.
                        mListener.downloadPaused(DownloadJob.this);
                        mListener.downloadOnPause(DownloadJob.this);
                        break;
                    case FAILED:
                        mListener.downloadOnPause(DownloadJob.this);
                        break;
                    case ENDED:
                        mListener.downloadEnded(DownloadJob.this);
                        break;
                }
            }
        });
    }
}
