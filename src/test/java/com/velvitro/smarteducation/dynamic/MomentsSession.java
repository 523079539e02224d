/*
 * Sets up what the moments tests share: a new BackendServer, the app's UrlApi pointed at it, and a
 * signed-in UserInfo in AppLoader's static slot. The constructor writes the server address into
 * default shared preferences, rebuilds the UrlApi, and then sets its host, moments host, upload
 * address and credentials from the server's first company and app data. as() swaps the static
 * user, post() sends a moment as NewDynamicActivity does, and feed() hosts a DynamicFragment. The
 * static helpers dig adapters and rows out of header-wrapped lists, and until() polls a condition.
 * close() must be called after each test to stop the server and clear the user.
 */
package com.velvitro.smarteducation.dynamic;


import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.frament.DynamicFragment;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.http.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** For the moments tests: the back-end stand-in, what signing in to it leaves, and the feed tab. */
public class MomentsSession {
    /**
     * Unlike a Supplier, holds may throw checked exceptions, so conditions that read JSON can be
     * written as lambdas.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public final BackendServer server;

    public MomentsSession(String loginId) throws Exception {
        server = new BackendServer();
        // commit writes the preference synchronously before setUrlApi runs on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auth_host", server.url()).commit();
        AppLoader.setUrlApi();
        // All credentials, and every account that as() can sign in with, come from the first
        // company in the server's data.
        JSONObject company = server.data.getJSONArray("companies").getJSONObject(0);
        UrlApi api = AppLoader.getUrlApi();
        api.setHost(server.url());
        api.setCirFriendHost(server.url());
        api.setUploadUrl(server.url() + "/v1/upload/pic");
        api.setHttpSecret(company.getString("android_sign"));
        api.setUserId(company.getString("android_user_id"));
        api.setSecret(company.getString("android_pwd"));
        api.setAppID(server.data.getJSONObject("app").getString("app_id"));
        as(loginId);
    }

    /** Signs in as another account of the school. */
    public void as(String loginId) throws Exception {
        // The whole account object is handed to Gson, so only keys that match UserInfo's fields
        // are carried over.
        JSONObject account = BackendServer.find(server.data.getJSONArray("companies").getJSONObject(0), "login_id", loginId);
        AppLoader.mUserInfo = new Gson().fromJson(account.toString(), UserInfo.class);
    }

    public void close() {
        server.stop();
        AppLoader.mUserInfo = null;
    }

    /** The moments kept by the back end, newest last. */
    public JSONArray moments() throws Exception {
        // Before the first post the data has no moments key. The fresh array returned then is not
        // attached to the data, so adding to it does not reach the server.
        return server.data.has("moments") ? server.data.getJSONArray("moments") : new JSONArray();
    }

    /** Posts a moment of the signed-in user as NewDynamicActivity sends it; its id. */
    public String post(String content, int isScreen, String visibleIds, String pictures) throws Exception {
        ParamUtils param = new ParamUtils();
        param.addBizParam("user_id", AppLoader.getmUserInfo().getUser_id());
        param.addBizParam("content", content);
        param.addBizParam("is_screen", isScreen);
        param.addBizParam("pictures", pictures);
        param.addBizParam("visible_ids", visibleIds);
        param.setSecret(true);
        final String[] answer = new String[1];
        // The request is asynchronous; answer stays null until one of the callbacks runs, and
        // until() below waits for that.
        new HttpUtils().send(HttpMethod.POST, UrlUtils.getCirFriendUrl("addDynamic"), param.getRequestParams(), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo.result;
            }

            public void onFailure(HttpException error, String msg) {
                // A failure stores "{}" so the wait ends; getString("data") then throws a
                // JSONException instead of returning an id.
                answer[0] = "{}";
            }
        });
        until(() -> answer[0] != null);
        return new JSONObject(answer[0]).getString("data");
    }

    /** The moments tab in a host, as the home screen shows it, once its first page is in. */
    public DynamicFragment feed() throws Exception {
        // A bare FragmentActivity hosts the fragment, so nothing else from the home screen is
        // involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DynamicFragment feed = new DynamicFragment();
        // commitNow makes the fragment's view exist before the condition below reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // A feed with nothing to show displays tv_empty and never gets an adapter, so either
        // outcome ends the wait.
        until(() -> adapter(feed) != null || feed.getView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return feed;
    }

    /** The feed's list. */
    public static ListView list(DynamicFragment feed) {
        return (ListView) feed.getView().findViewById(R.id.rv_text_list);
    }

    /** The adapter of the moments in the feed, or null before the first page. */
    public static android.widget.BaseAdapter adapter(DynamicFragment feed) {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list(feed).getAdapter();
        return wrapper == null ? null : (android.widget.BaseAdapter) wrapper.getWrappedAdapter();
    }

    /** The row of a moment, as the list shows it. */
    public static View row(DynamicFragment feed, int position) {
        return adapter(feed).getView(position, null, list(feed));
    }

    /** Taps "load more" at the foot of a list. */
    public static void loadMore(ListView list) {
        // getCount includes footer rows, so the last position is the load-more footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    public static void until(Condition condition) throws Exception {
        // The method reference adapts Condition to the type ContactsSession.await takes.
        ContactsSession.await(condition::holds);
    }
}
