/*
 * Checks that HomeActivity opens the cloud-classroom page that the back end assigns to the
 * signed-in user. Setup points the app's shared UrlApi at a fresh BackendServer and puts a
 * UserInfo into AppLoader's static slot. Teardown stops the server and clears that slot. The test
 * sends the ssoLogin request itself, builds the launch Intent from the reply, and waits on
 * ContactsSession.await until the callback has run. It then starts the activity, compares the
 * WebView's last loaded address with the one it passed in, and fetches that page over HTTP to
 * check its content.
 */
package com.velvitro.smarteducation.cloud.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.base.PublicEntity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.http.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import com.velvitro.smarteducation.activity.ContactsSession;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A new server is created for every test and stopped in stop(), so no state is carried from
     * one test to the next.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        // What a sign-in of 张伟 (U1001) at the school c001 leaves behind.
        UrlApi api = AppLoader.getUrlApi();
        // Everything the request below needs is set on the one UrlApi instance that
        // AppLoader.getUrlApi hands out; the host is the local server's address.
        api.setHost(backend.url());
        api.setAppID("smartedu-android");
        api.setUserId("c001-android");
        api.setSecret("c001-pwd-5Jd8");
        api.setHttpSecret("c001-sign-Hq3v");
        AppLoader.mUserInfo = new UserInfo();
        AppLoader.mUserInfo.setUser_id("U1001");
    }

    @After
    public void stop() {
        backend.stop();
        // AppLoader.mUserInfo is static, so it is cleared here to keep a later test in the same
        // process from starting signed in.
        AppLoader.mUserInfo = null;
    }

    @Test
    public void classroomOpensThisUsersPage() throws Exception {
        // The workspace's cloud-classroom tile: ssoLogin, then the page at the address it answers.
        final Intent[] opened = new Intent[1];
        // opened is a one-element array so the anonymous callback can write the result into it,
        // and the test can poll it from outside.
        new HttpUtils().send(HttpRequest.HttpMethod.GET,
                UrlUtils.getUrl("ssoLogin", AppLoader.getmUserInfo().getUser_id()),
                ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only a successful answer fills the slot. A failure, or an answer Parser
                        // rejects, leaves it null, and the await below keeps waiting.
                        if (Parser.isSuccess(responseInfo)) {
                            // Parsing against the raw PublicEntity class leaves data as whatever
                            // Gson produced; the "" + concatenation turns it into a String, so a
                            // null data would become the text "null".
                            PublicEntity<String> pubUrl = new Gson().fromJson(responseInfo.result, PublicEntity.class);
                            opened[0] = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                                    .putExtra("EXTRA_SAVED_URL", "" + pubUrl.getData());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        // The request is asynchronous, so the activity can only be built once the Intent exists.
        ContactsSession.await(() -> opened[0] != null);
        // setup() runs create, start and resume, which is where the activity reads EXTRA_SAVED_URL
        // and loads it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened[0]).setup().get();

        // The shadow WebView records the last loadUrl call without any network, so the address is
        // checked before the real page is fetched.
        String address = shadowOf((WebView) home.findViewById(R.id.wv_cloud)).getLastLoadedUrl();
        assertEquals(opened[0].getStringExtra("EXTRA_SAVED_URL"), address);
        // Scanner with the \A delimiter reads the whole stream as one token, which gives the full
        // page as one String.
        try (InputStream in = new URL(address).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page is passed as the assertion message, so a failure prints what the server
            // actually returned.
            assertTrue(page, page.contains("张伟的云课堂"));
            assertTrue(page, page.contains("href=\"/cloud/files/lesson1.txt\""));
        }
    }
}
