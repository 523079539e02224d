/*
 * Sets up the back end and a signed-in account for the My-tab screen tests. start runs a
 * BackendServer, writes its URL to the auth_host preference and then calls AppLoader.setUrlApi. as
 * configures the UrlApi from the first company and the app record and loads an account, found by
 * login id, as AppLoader.mUserInfo; start must run before it. The tests then wait on conditions
 * through ContactsSession.await, and send blocks until a request's answer comes back.
 */
package com.velvitro.smarteducation.activity;


import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.UrlApi;

import java.io.IOException;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** For the My-tab screens' tests: the back-end stand-in, a signed-in account, and the main thread run until a condition holds. */
final class SignedIn {
    interface Condition {
        /**
         * Declared to throw so conditions can read JSON or views directly; until passes it to
         * ContactsSession.await as a method reference.
         */
        boolean holds() throws Exception;
    }

    /** The back end, at the auth_host setting. */
    static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auth_host", server.url()).commit();
        AppLoader.setUrlApi();
        return server;
    }

    /** What signing in leaves: the company's roots and credentials, and the account as the user. */
    static UserInfo as(BackendServer server, String loginId) throws Exception {
        JSONObject company = company(server);
        UrlApi api = AppLoader.getUrlApi();
        // The host, signing value and credentials come from the company record, the app id from
        // the app record, and both upload endpoints are paths on the same server.
        api.setHost(server.url());
        api.setHttpSecret(company.getString("android_sign"));
        api.setUserId(company.getString("android_user_id"));
        api.setSecret(company.getString("android_pwd"));
        api.setAppID(server.data.getJSONObject("app").getString("app_id"));
        api.setUploadUrl(server.url() + "/v1/upload/pic");
        api.setUploadFile(server.url() + "/v1/upload/file");
        AppLoader.mUserInfo = new Gson().fromJson(account(server, loginId).toString(), UserInfo.class);
        return AppLoader.mUserInfo;
    }

    static JSONObject company(BackendServer server) throws Exception {
        return server.data.getJSONArray("companies").getJSONObject(0);
    }

    static JSONObject account(BackendServer server, String loginId) throws Exception {
        // Matches on login_id, whereas ReportScreens looks users up by user_id.
        return BackendServer.find(company(server), "login_id", loginId);
    }

    static void until(Condition condition) throws Exception {
        ContactsSession.await(condition::holds);
    }

    /** Sends as the screens do; the answer's text, or "failed" when none comes. */
    static String send(HttpMethod method, String url, RequestParams params) throws Exception {
        // One slot the callback fills: null until an answer arrives, the response text on success,
        // or "failed" on an HTTP failure.
        final String[] answer = new String[1];
        new HttpUtils().send(method, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            public void onFailure(HttpException error, String msg) {
                answer[0] = "failed";
            }
        });
        // Waits until either callback has filled the slot, then returns its text.
        until(() -> answer[0] != null);
        return answer[0];
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
