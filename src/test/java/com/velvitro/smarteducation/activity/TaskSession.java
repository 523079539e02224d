package com.velvitro.smarteducation.activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.backend.BackendServer;

/** The back end, the synced address book and a signed-in user of the school c001, as the task tests use them. */
class TaskSession {
    final ContactsSession contacts;
    final BackendServer server;

    TaskSession() throws Exception {
        contacts = new ContactsSession("U1001", "zhangwei");
        server = contacts.server;
        contacts.syncAddressBook();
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
        contacts.close();
    }

    JSONObject company() throws Exception {
        return server.data.getJSONArray("companies").getJSONObject(0);
    }

    JSONArray held(String name) throws Exception {
        return company().optJSONArray(name) == null ? new JSONArray() : company().getJSONArray(name);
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
        ContactsSession.await(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONObject("data").getString("task_id");
    }
}
