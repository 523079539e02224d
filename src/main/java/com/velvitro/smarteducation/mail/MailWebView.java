/*
 * On creation the screen sets its title and back button, then loads the mail address in a WebView
 * with JavaScript on. A "mail_url" entry in the default shared preferences takes the place of the
 * built-in address.
 */
package com.velvitro.smarteducation.mail;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.util.SystemContent;

/**
 * The mailbox tile's page: the company mail's sign-in page (SystemContent.MAIL_URL, or the
 * setting "mail_url") in a web view.
 */
public class MailWebView extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.tv_public_title)).setText("邮箱");
        findViewById(R.id.iv_public_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back closes the whole screen and does not step through the WebView's page
                // history.
                finish();
            }
        });
        WebView web = (WebView) findViewById(R.id.wb_view);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this view instead of passing them to a
        // browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("mail_url", SystemContent.MAIL_URL));
    }
}
