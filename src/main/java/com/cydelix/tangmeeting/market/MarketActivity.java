/*
 * Shows a marketing web page in a WebView and records that it was shown. initViewsAndEvents calls
 * initView, which takes the MarketInfo held by the MarketService singleton, builds a query URL
 * from it plus language, app version and network type, and loads it. After loading, it calls
 * MarketService.updateInfo so the stored show count and time advance, which later decides whether
 * the page appears again. The page can close the activity by calling nativeObj.onClose() from
 * script, and the up button and back key also finish it.
 */
package com.cydelix.tangmeeting.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.util.AndroidBug5497Workaround;
import com.cydelix.tangmeeting.util.LanguageSettingUtil;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class MarketActivity extends BaseToolbarActivity {

    private static final String TAG = "Market";
    private WebView webView;
    private AppBar appBar;


    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_layout_market;
    }

    @Override
    protected void initViewsAndEvents() {


        initView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidBug5497Workaround.assistActivity(this);
    }


    private void initView() {

        appBar = (AppBar) findViewById(R.id.gnet_market_toolbar);
        webView = (WebView) findViewById(R.id.gnet_market_webview);

        appBar.setAppBarActionListener(new AppBar.AppBarActionListener() {
            @Override
            public void onUpButtonClicked() {
                finish();
            }
        });

        // The info must have been set through MarketService.setMarketInfo before this activity
        // starts; if it is null, getMarketUrl throws a NullPointerException.
        MarketInfo marketInfo = MarketService.getInstance().getMarketInfo();
        StringBuffer sb = new StringBuffer();

        // Sent as the networkType parameter: 0 with no connection, 1 on Wi-Fi, 2 on any other
        // connection. Wi-Fi is tested first because a Wi-Fi link also counts as connected.
        int networkType = 0;// 其他情况无

        if (NetworkUtil.isWifi(this)) {
            networkType = 1;// wifi 网络
        } else if (NetworkUtil.isConnected(this)) {
            networkType = 2;// 2G 3G 网络
        }


        String baseUrl = marketInfo.getMarketUrl();
        sb.append(baseUrl);
        // A "?" is added when the base URL has none; after an existing query, a "&" separates
        // "mobile=" from its last value.
        if (!baseUrl.contains("?")) {
            sb.append("?");
        } else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            sb.append("&");
        }

        // 手机
        sb.append("mobile=").append(Uri.encode(marketInfo.getMobile()))
                // 邮箱
                .append("&email=").append(Uri.encode(marketInfo.getEmail()))
                // 公司
                .append("&company=").append(Uri.encode(marketInfo.getCompany()))
                // 营销码
                .append("&billingCode=").append(marketInfo.getBillingCode())
                // 活动来源
                .append("&eventfrom=meeting")
                // 语言标识
                .append("&lang=").append(LanguageSettingUtil.getInstance(TangSdkApp.getAppContext()).getLanguageString())
                // App Id
                .append("&appId=").append(marketInfo.getAppId())
                // 会议ID
                .append("&conferenceId=").append(marketInfo.getConferenceId())
                // 用户ID
                .append("&user_id=").append(marketInfo.getUserId())
                // 客户端类型
                .append("&clientType=Android")
                //App版本号
                .append("&version=").append(SystemUtils.getAppVersion())
                //网络类型
                .append("&networkType=").append(networkType)
                // 来源标识
                .append("&ctfrom=app");

        // 真实姓名和职位
        try {
            // URLEncoder encodes a space as "+", so it is turned into "%20"; for example "a b" is
            // sent as "a%20b".
            sb.append("&name=").append(URLEncoder.encode(marketInfo.getName(), "UTF-8").replaceAll("\\+", "%20"));
            sb.append("&title=").append(URLEncoder.encode(marketInfo.getTitle(), "UTF-8").replaceAll("\\+", "%20"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure both parameters are still appended with empty values, so the page always
            // receives name and title keys.
            sb.append("&title=");
            sb.append("&name=");
            LogUtil.e(TAG, e.getMessage());
        }
        String url = sb.toString();
        // Only the logged copy is decoded for readability; the encoded URL is what gets loaded.
        LogUtil.i(TAG, "url:" + URLDecoder.decode(url));
        webView.loadUrl(url);
        // Page script reaches this activity's @JavascriptInterface methods, which here is only
        // onClose, through the global name nativeObj.
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tel:" links open the dialer. Every other link is loaded inside this same
                // WebView.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the host has handled the link, so it does not
                // run its own navigation as well.
                return true;
            }
        });

        // Counts this showing and stamps its time, which MarketService.needShowMarketInfo reads on
        // its next check.
        MarketService.getInstance().updateInfo();

    }

    /**
     * Called from page script as nativeObj.onClose(); WebView runs such calls on its own
     * background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void onClose() {
        LogUtil.i(TAG, "web page close");
        this.finish();
    }

    /**
     * Back always closes the activity; it does not step back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

}
