/*
 * Shows a titled document from the "url" extra and picks how to load it from the file suffix. For
 * pdf, doc and docx, the WebView is hidden and the title becomes the last path segment of
 * "filename". A txt file is loaded as-is with GBK as the default encoding. Any other suffix is
 * swapped for "html" and loaded with UTF-8. getTxt is a separate blocking reader that fetches text
 * over HTTP and feeds it to the WebView as HTML.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.wlf.filedownloader.util.FileUtil;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.wb_view)
    private WebView mWebView;
    @ViewInject(R.id.tv_public_title)
    private TextView mTextView;

    @SuppressLint("WrongCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        String name = getIntent().getStringExtra("filename");
        mTextView.setText(name);
        String url = getIntent().getStringExtra("url");
        if ("pdf".equalsIgnoreCase(FileUtil.getFileSuffix(url))
                || "doc".equalsIgnoreCase(FileUtil.getFileSuffix(url)) || "docx".equalsIgnoreCase(FileUtil.getFileSuffix(url))) {
            // For example, a name of "docs/a/plan.pdf" becomes "plan.pdf"; a name without a slash
            // stays unchanged.
            String[] mname = name.split("/");
            name = mname[mname.length - 1];
            mTextView.setText(name);
            mWebView.setVisibility(View.GONE);
        } else if ("txt".equalsIgnoreCase(FileUtil.getFileSuffix(url))) {
            mWebView.getSettings().setDefaultTextEncodingName("GBK");
            mWebView.loadUrl(url);
        } else {
            // String.replace changes every occurrence of the suffix text, not only the ending. For
            // example, ".../ppt/a.ppt" becomes ".../html/a.html".
            url = url.replace(FileUtil.getFileSuffix(url), "html");
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.loadUrl(url);
        }
    }

    /**
     * Opens the connection and reads on the calling thread, decodes the bytes as GBK, and loads
     * the collected text into the WebView as text/html. A malformed URL or an I/O error is
     * printed, and the view is left unchanged.
     */
    private void getTxt(final String url) {

        try {

            URL u = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            InputStream is = conn.getInputStream();

            BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "GBK"));

            StringBuffer sBuffer = new StringBuffer();
            String data = null;

            while ((data = bReader.readLine()) != null) {

                // readLine strips line terminators, so the lines are joined with no breaks between
                // them.
                sBuffer.append(data);

            }
            mWebView.loadDataWithBaseURL(null, sBuffer.toString(), "text/html", "GBK", null);


            bReader.close();
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }

}
