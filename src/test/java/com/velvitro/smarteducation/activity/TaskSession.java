package com.velvitro.smarteducation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.http.UrlUtils;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The back end and a signed-in user of the school c001, as the task tests use them. */
class TaskSession {
    final BackendServer server;

    TaskSession() throws Exception {
        server = new BackendServer();
        UrlApi api = AppLoader.getUrlApi();
        api.setHost(server.url());
        api.setAppID("smartedu-android");
        api.setUserId("c001-android");
        api.setSecret("c001-pwd-5Jd8");
        api.setHttpSecret("c001-sign-Hq3v");
        // the company's people in the address-book cache, as its sync leaves them
        JSONArray accounts = company().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            ContactsBean contact = new ContactsBean();
            contact.setCid(accounts.getJSONObject(i).getString("user_id"));
            contact.setName(accounts.getJSONObject(i).getString("true_name"));
            contact.setOrg_id(accounts.getJSONObject(i).getString("org_id"));
            contact.setAvatar(accounts.getJSONObject(i).getString("head_img"));
            new SqlDAO(RuntimeEnvironment.getApplication()).insertContactsData(contact);
        }
    }

    /** What a sign-in of the account leaves behind. */
    void signIn(String userId) throws Exception {
        JSONObject account = BackendServer.find(company(), "user_id", userId);
        UserInfo info = new UserInfo();
        info.setUser_id(userId);
        info.setTrue_name(account.getString("true_name"));
        info.setNick_name(account.getString("nick_name"));
        AppLoader.mUserInfo = info;
    }

    void stop() {
        server.stop();
        new SqlDAO(RuntimeEnvironment.getApplication()).deleteAllContactsItem();
        AppLoader.mUserInfo = null;
    }

    JSONObject company() throws Exception {
        return server.data.getJSONArray("companies").getJSONObject(0);
    }

    JSONArray held(String name) throws Exception {
        return company().optJSONArray(name) == null ? new JSONArray() : company().getJSONArray(name);
    }

    /** Runs the main thread until the condition holds; fails after five seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not come to the expected state");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A task sent as the compose screen sends it, by the signed-in user; answers its id. */
    String addTask(String title, String executerId, String receiverId) throws Exception {
        ParamUtils params = new ParamUtils();
        params.addBizParam("sender_user_id", AppLoader.mUserInfo.getUser_id());
        params.addBizParam("title", title);
        params.addBizParam("content", title + "的内容");
        params.addBizParam("start_date", "2026-01-01 08:00:00");
        params.addBizParam("complete_date", "2099-01-01 08:00:00");
        params.addBizParam("task_executer_list", new JSONArray().put(new JSONObject().put("executer_id", executerId)));
        params.addBizParam("task_receiver_list", receiverId == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("receiver_id", receiverId)));
        params.addBizParam("charge_user_id", AppLoader.mUserInfo.getUser_id());
        final String[] answer = new String[1];
        new HttpUtils().send(HttpMethod.POST, UrlUtils.getUrl("addTask"), params.getRequestParams(), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            public void onFailure(HttpException error, String msg) {
                answer[0] = "{}";
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONObject("data").getString("task_id");
    }
}
