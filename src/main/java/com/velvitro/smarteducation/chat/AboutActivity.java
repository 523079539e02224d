/*
 * Shows a web page whose URL and header title come from the launching intent's extras "url" and
 * "title". Setup runs once in onCreate: it looks up the views, configures the WebView and loads
 * the page, or closes the activity at once when there are no extras. The back button and the
 * script-callable JsConfirm both just finish the activity.
 */
package com.velvitro.smarteducation.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private String            httpUrl;
    private WebView           mWebView;
    private WebSettings       settings;
    private ImageView         back;
    private TextView          headerTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init runs, because initView's findViewById calls would
        // return null without it.
        setContentView(View.inflate(this, R.layout.about_me_h5, null));
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) this.findViewById(R.id.iv_public_back);
        back.setOnClickListener(this);
        headerTitle = (TextView) this.findViewById(R.id.tv_public_title);
        mWebView = (WebView) findViewById(R.id.phase_webview);
    }

    @SuppressLint("NewApi") private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all there is nothing to show, so the activity closes instead of
        // loading a page.
        if (bundle != null) {
            httpUrl = bundle.getString("url");
            String title = bundle.getString("title");
            headerTitle.setText(title);
            settings = mWebView.getSettings();
            // Forces every load to come from the network and ignore the cache, so the page always
            // reflects the server's current content.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSupportZoom(true);
            // Pinch zoom stays supported while the on-screen zoom buttons are hidden.
            settings.setBuiltInZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            mWebView.loadUrl(httpUrl);
        } else {
            finish();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds positive results; for example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public static int DipToPixels(Context context, int dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        float valueDips = dip;
        int valuePixels = (int) (valueDips * SCALE + 0.5f);
        return valuePixels;
    }

    /**
     * The annotation lets page JavaScript call this method once the object is registered on the
     * WebView; calling it closes the activity the same way the back button does.
     */
    @JavascriptInterface public void JsConfirm() {
        finish();
    }
}
