/*
 * The download list of DownloadActivity, which also starts one download when the intent carries a
 * "url" extra.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;

import com.velvitro.smarteducation.cloud.download.DownloadActivity;
import com.velvitro.smarteducation.cloud.download.DownloadEntity;
import com.velvitro.smarteducation.cloud.download.DownloadHelper;

/**
 * The user's files: every download with its state. A file handed in as "filename" and "url" (a
 * web page's download) is fetched first and shows in the list.
 */
public class MyDocumentActivity extends DownloadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // The entity id is the url's hashCode as text, so the same address always gets the
            // same id (a hash of -42 gives "-42"); the file name is null when "filename" is
            // absent.
            DownloadHelper.startDownload(this, new DownloadEntity(String.valueOf(url.hashCode()), url,
                    getIntent().getStringExtra("filename"), null));
        }
    }
}
