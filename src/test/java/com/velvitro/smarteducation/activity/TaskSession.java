/*
 * Builds the shared setup for the task tests: a ContactsSession for U1001, whose backend server it
 * reuses, with the address book synced once when the object is built. signIn puts a UserInfo taken
 * from the first company's account into the static AppLoader.mUserInfo. addTask reads that for the
 * sender and the charge user, so signIn has to run before addTask. pickInAddressBook drives the
 * chooser that the screen under test started, then feeds the chooser's result back to it. stop
 * closes the contacts session.
 */
package com.velvitro.smarteducation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The back end, the synced address book and a signed-in user of the school c001, as the task tests use them. */
class TaskSession {
    final ContactsSession contacts;
    final BackendServer server;

    TaskSession() throws Exception {
        contacts = new ContactsSession("U1001", "zhangwei");
        server = contacts.server;
        // The sync runs before any test step, so screens opened later already see the synced
        // contacts.
        contacts.syncAddressBook();
    }

    /** What a sign-in of the account leaves behind. */
    void signIn(String userId) throws Exception {
        // Only the first company is searched. getString throws a JSONException if the account
        // lacks true_name or nick_name, which fails the test at sign-in.
        JSONObject account = BackendServer.find(company(), "user_id", userId);
        UserInfo info = new UserInfo();
        info.setUser_id(userId);
        info.setTrue_name(account.getString("true_name"));
        info.setNick_name(account.getString("nick_name"));
        // The field is static, so this sign-in stays in force for every later step until something
        // overwrites it.
        AppLoader.mUserInfo = info;
    }

    void stop() {
        contacts.close();
    }

    JSONObject company() throws Exception {
        // Every call re-reads server.data, so callers always see the server's latest state rather
        // than a snapshot.
        return server.data.getJSONArray("companies").getJSONObject(0);
    }

    JSONArray held(String name) throws Exception {
        // A missing or non-array entry yields a fresh empty array, so callers can count or loop
        // without a null check; an absent name gives length 0.
        return company().optJSONArray(name) == null ? new JSONArray() : company().getJSONArray(name);
    }

    /**
     * Picks people by name in the address book that the screen has just asked for (executer_type
     * 1: ticks them and commits; 2: one, confirmed) and hands the choice back to the screen.
     */
    static void pickInAddressBook(Activity screen, String... names) {
        // Consumes the next for-result start, so the screen must have started the chooser just
        // before this call; each request can be picked only once.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        MailListActivity chooser = Robolectric.buildActivity(MailListActivity.class, asked).setup().get();
        ListView people = (ListView) chooser.findViewById(R.id.xlist_mailListView);
        // Each row is built fresh through getView with no recycled view. Rows that have no
        // contact-name view are skipped by the null check.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            TextView name = (TextView) row.findViewById(R.id.tv_contactName);
            // Names match on exact display text; a listed name that is not in the book is simply
            // not ticked.
            if (name != null && Arrays.asList(names).contains(name.getText().toString())) {
                row.findViewById(R.id.chk_contactSelector).performClick();
            }
        }
        // Type 2 is a single pick confirmed in the latest popup window. Any other value, including
        // a missing extra read as 0, commits the ticked set through txt_commit.
        if (asked.getIntExtra("executer_type", 0) == 2) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        } else {
            chooser.findViewById(R.id.txt_commit).performClick();
        }
        // Delivers the chooser's result code and intent to the screen as the answer to the
        // original request intent.
        shadowOf(screen).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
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
        // A null receiver sends an empty receiver list instead of leaving the parameter out.
        params.addBizParam("task_receiver_list", receiverId == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("receiver_id", receiverId)));
        params.addBizParam("charge_user_id", AppLoader.mUserInfo.getUser_id());
        // A one-element array lets the anonymous callback write a result that this method can read
        // after waiting.
        final String[] answer = new String[1];
        new HttpUtils().send(HttpMethod.POST, UrlUtils.getUrl("addTask"), params.getRequestParams(), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            public void onFailure(HttpException error, String msg) {
                // Failure stores an empty JSON object so the wait below ends; the following
                // getJSONObject("data") then throws, failing the test instead of hanging it.
                answer[0] = "{}";
            }
        });
        // Blocks until either callback has filled the slot.
        ContactsSession.await(() -> answer[0] != null);
        return new JSONObject(answer[0]).getJSONObject("data").getString("task_id");
    }
}
