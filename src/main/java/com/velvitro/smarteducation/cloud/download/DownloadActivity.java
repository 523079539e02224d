/*
 * Lists every job the shared DownloadProvider holds, queued first and completed after, and polls
 * the provider once a second while the screen is in front. Each poll replaces the list with a
 * fresh copy and redraws it. A tap acts on the job at that row. A running job is asked to pause.
 * Any other unfinished job has its entity marked downloading and goes back to DownloadService
 * through DownloadHelper. Completed rows ignore taps. Polling starts in onResume and is removed in
 * onPause, so it runs only while the screen is visible.
 */
package com.velvitro.smarteducation.cloud.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;

import java.util.ArrayList;

/**
 * The downloads screen that DownloadService's notifications open: every stored download with its
 * progress and state. A tap pauses a running download and resumes a paused or failed one.
 */
public class DownloadActivity extends Activity {

    private final Handler mHandler = new Handler();
    /**
     * Snapshot that the adapter reads. It is replaced wholesale on every refresh, so row positions
     * always match the last poll.
     */
    private final ArrayList<DownloadJob> mJobs = new ArrayList<>();
    private DownloadProvider mProvider;
    private BaseAdapter mAdapter;

    /**
     * Runs once from onResume and then reschedules itself every 1000 ms on the main-thread handler
     * until onPause removes it.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            mJobs.clear();
            // getAllDownloads returns a new list on each call, so the screen never holds the
            // provider's own lists.
            mJobs.addAll(mProvider.getAllDownloads());
            mAdapter.notifyDataSetChanged();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mProvider = AppLoader.getInstance().getDownloadManager().getProvider();
        ListView list = (ListView) findViewById(R.id.lv_download);
        mAdapter = new JobAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the last snapshot, so the job's state may be up to a second
                // newer than the row shows.
                DownloadJob job = mJobs.get(position);
                if (job.isRunning()) {
                    // This only raises the pause flag. The worker thread stops at its next loop
                    // test and reports paused.
                    job.pause();
                } else if (job.getStatus() != DownloadEntity.STATUS_COMPLETED) {
                    // The entity is marked downloading before it is sent. The same entity object,
                    // carrying its fromStart flag, goes into the Intent.
                    job.getEntity().setStatus(DownloadEntity.STATUS_DOWNLOADING);
                    DownloadHelper.startDownload(DownloadActivity.this, job.getEntity());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the list at once instead of after the first second, and starts the once-a-second
        // cycle.
        mRefresh.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this the runnable would keep rescheduling itself after the screen leaves the
        // foreground.
        mHandler.removeCallbacks(mRefresh);
    }

    private class JobAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mJobs.size();
        }

        @Override
        public Object getItem(int position) {
            return mJobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because rows have no stable numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when the list offers no recycled view to reuse.
                convertView = getLayoutInflater().inflate(R.layout.item_download, parent, false);
            }
            DownloadJob job = mJobs.get(position);
            ((TextView) convertView.findViewById(R.id.tv_download_name)).setText(job.getEntity().getName());
            ((ProgressBar) convertView.findViewById(R.id.pb_download)).setProgress(job.getProgress());
            TextView state = (TextView) convertView.findViewById(R.id.tv_download_state);
            // The order of checks matters. A running job shows downloading with its percent,
            // whatever its stored status. A stopped job shows completed, failed, or otherwise
            // paused. The paused case also covers status 0 on a job read back from the table but
            // not started.
            if (job.isRunning()) {
                state.setText(getString(R.string.down_state_downloading, job.getProgress()));
            } else if (job.getStatus() == DownloadEntity.STATUS_COMPLETED) {
                state.setText(R.string.download_complete);
            } else if (job.getStatus() == DownloadEntity.STATUS_FAILED) {
                state.setText(R.string.down_state_failed);
            } else {
                state.setText(R.string.down_state_pause);
            }
            return convertView;
        }
    }
}
