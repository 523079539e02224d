/*
 * Shows the page in a WebView with JavaScript enabled and keeps navigation inside the view. Each
 * download the page starts becomes a DownloadEntity handed to DownloadService. Back steps through
 * the page history before it leaves the screen.
 */
package com.velvitro.smarteducation.cloud.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.cloud.download.DownloadEntity;
import com.velvitro.smarteducation.cloud.download.DownloadHelper;

/**
 * The cloud classroom: the page at the single-sign-on address handed in as EXTRA_SAVED_URL. A file
 * that the page links is fetched by DownloadService.
 */
public class HomeActivity extends Activity {

    public static final String EXTRA_SAVED_URL = "EXTRA_SAVED_URL";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_home);
        mWebView = (WebView) findViewById(R.id.wv_cloud);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of passing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The id is the url's hashCode as text, so the same url always gives the same id.
                // DownloadProvider therefore treats a second tap on it as the same file. The name
                // comes from guessFileName, using the content disposition, url and mime type.
                DownloadEntity entity = new DownloadEntity(String.valueOf(url.hashCode()), url,
                        URLUtil.guessFileName(url, contentDisposition, mimetype), mimetype);
                // The length the page reports becomes the expected size until the server's
                // response replaces it.
                entity.setLength(contentLength);
                DownloadHelper.startDownload(HomeActivity.this, entity);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_SAVED_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is nothing to go
        // back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
