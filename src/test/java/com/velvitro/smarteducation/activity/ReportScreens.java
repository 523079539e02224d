/*
 * Base for the report and approval screen tests. signIn builds a ContactsSession, takes its back
 * end and the first company in that server's data, and makes the matching account the current
 * AppLoader user with the local store opened on the Robolectric application. The helpers then
 * drive that same back end as the compose screens would. sendReport and requestApproval post
 * through xUtils HttpUtils, block in waitFor until the callback fills a one-slot array, and read
 * the new id from the reply's data object. signIn must run before any helper, because session,
 * server and company are set only there, and signOut closes the session after each test.
 */
package com.velvitro.smarteducation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The report and approval screens' tests: a signed-in session (ContactsSession) with the user's whole record and the local store open, and its back end. */
public abstract class ReportScreens {
    protected ContactsSession session;
    protected BackendServer server;
    /**
     * The first entry of the server's companies array, held as the object inside server.data
     * rather than a copy, so reports() reads whatever is stored under it at call time.
     */
    protected JSONObject company;

    /** Signs in as the account with the user id, as the login screen leaves it. */
    protected void signIn(String userId) throws Exception {
        session = new ContactsSession(userId, "");
        server = session.server;
        company = server.data.getJSONArray("companies").getJSONObject(0);
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(company, "user_id", userId).toString(), UserInfo.class);
        // Built only for its effect against the application context; the instance is not kept.
        new SqlDAO(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // session is still null when a test never called signIn, so there is then nothing to
        // close.
        if (session != null) {
            session.close();
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        ContactsSession.await(condition);
    }

    /** Answers the contact picker that the screen opened last with these people; returns what the screen asked. */
    protected Intent answerPicker(Activity screen, String... ids) throws Exception {
        // The screen must already have started an activity for a result; this takes the most
        // recent one from its shadow.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        for (String id : ids) {
            ContactUserInfo person = new ContactUserInfo();
            person.setId(id);
            // Each name is the company record's true_name, so every id passed must belong to the
            // company.
            person.setName(BackendServer.find(company, "user_id", id).getString("true_name"));
            chosen.add(person);
        }
        // The answer goes back under the intent the screen asked with, as RESULT_OK, with the
        // people as an ArrayList extra under select_contact.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("select_contact", chosen));
        return asked;
    }

    /** The pop-up shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The reports the back end holds. */
    protected JSONArray reports() throws Exception {
        // Gives an empty array when nothing has been stored under reports yet, so callers can
        // index or count without a null check.
        return company.optJSONArray("reports") == null ? new JSONArray() : company.getJSONArray("reports");
    }

    /** Sends a report as NewReportActivity does (from, to and copied as user ids); answers its id. */
    protected String sendReport(String from, int type, String content, String[] to, String[] cc) throws Exception {
        ParamUtils params = new ParamUtils();
        params.addBizParam("created_id", from);
        params.addBizParam("created_name", BackendServer.find(company, "user_id", from).getString("true_name"));
        params.addBizParam("report_type", type);
        params.addBizParam("report_content", content);
        params.addBizParam("receiver_list", people(to));
        params.addBizParam("cc_list", people(cc));
        // A one-slot array because the anonymous callback can only write through an effectively
        // final local; null means no answer yet.
        final String[] reply = new String[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("addworkreport"), params.getRequestParams(), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                reply[0] = responseInfo.result;
            }

            public void onFailure(HttpException error, String msg) {
                // A failure stores an empty object so the wait still ends; reading data from it
                // then throws JSONException instead of hanging.
                reply[0] = "{}";
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // Expects a reply shaped as data.report_id, the id the detail screen is later opened with.
        return new JSONObject(reply[0]).getJSONObject("data").getString("report_id");
    }

    /**
     * Turns user ids into the list shape the report request carries: one object per id with
     * user_id and the company's true_name as user_name; no ids gives an empty array.
     */
    private JSONArray people(String[] ids) throws Exception {
        JSONArray people = new JSONArray();
        for (String id : ids) {
            people.put(new JSONObject().put("user_id", id).put("user_name", BackendServer.find(company, "user_id", id).getString("true_name")));
        }
        return people;
    }

    /** Starts a general approval as NewApprovalActivity sends it; answers its id. */
    protected String requestApproval(String from, String approver, String title, String... copied) throws Exception {
        ParamUtils params = new ParamUtils();
        params.addBizParam("u_id", from);
        params.addBizParam("title", title);
        params.addBizParam("audit_type_id", "1");
        params.addBizParam("content", title + "，请审批");
        params.addBizParam("audit_person", new JSONObject().put("executer_id", approver));
        JSONArray receivers = new JSONArray();
        for (String id : copied) {
            receivers.put(new JSONObject().put("receiver_id", id));
        }
        params.addBizParam("audit_receiver_list", receivers);
        final String[] reply = new String[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("requestApprove"), params.getRequestParams(), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                reply[0] = responseInfo.result;
            }

            // As in sendReport, a failure ends the wait with an empty object, and the read of data
            // below then throws.
            public void onFailure(HttpException error, String msg) {
                reply[0] = "{}";
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The new approval's id is read from data.audit_id.
        return new JSONObject(reply[0]).getJSONObject("data").getString("audit_id");
    }

    /** The same back end, seen by another of its users. */
    protected void as(String userId) throws Exception {
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(company, "user_id", userId).toString(), UserInfo.class);
    }
}
