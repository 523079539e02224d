/*
 * Sets up and tears down the shared static state the contact tests rely on. The constructor starts
 * a BackendServer, points AppLoader's UrlApi at it with request credentials, sets the signed-in
 * user and initialises the IM kit for that user id. syncAddressBook runs a contacts-tab refresh,
 * and await pumps the main looper while answers arrive on other threads. Every test constructs one
 * session in @Before and must call close() in @After, because AppLoader, the IM kit and the Realm
 * tables are static.
 */
package com.velvitro.smarteducation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.YWIMKit;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.frament.MailListFragment;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import io.realm.Realm;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * What a sign-in to the school c001 leaves behind for the contact screens: the back-end stand-in
 * with the request credentials, the user, and the IM kit of the user; close() undoes it all,
 * the address book and organisation tables and the IM service included.
 */
public class ContactsSession {
    /**
     * The back end the tests seed and inspect through its data JSON.
     */
    public final BackendServer server;

    public ContactsSession(String userId, String loginId) throws Exception {
        server = new BackendServer();
        UrlApi api = AppLoader.getUrlApi();
        // The host, app id, user id and both secrets are set before any screen is built, so every
        // request goes to this server and is signed with these values.
        api.setHost(server.url());
        api.setAppID("smartedu-android");
        api.setUserId("c001-android");
        api.setSecret("c001-pwd-5Jd8");
        api.setHttpSecret("c001-sign-Hq3v");
        AppLoader.mUserInfo = new UserInfo();
        AppLoader.mUserInfo.setUser_id(userId);
        AppLoader.mUserInfo.setLogin_id(loginId);
        // The IM kit uses the same user id as mUserInfo, so chats and contacts agree on who is
        // signed in.
        LoginSampleHelper.getInstance().initIMKit(userId, LoginSampleHelper.APP_KEY);
    }

    /** Syncs the address book as the contacts tab does on a refresh, until the version is kept. */
    public MailListFragment syncAddressBook() throws Exception {
        // A plain FragmentActivity hosts the fragment. commitNow attaches it before
        // onNoticeRefresh runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final MailListFragment tab = new MailListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.onNoticeRefresh();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The sync is counted as finished once a positive url_content_vs has been stored
                // in preferences.
                return SharedPreferencesUtils.getInteger(RuntimeEnvironment.getApplication(), "url_content_vs", 0) > 0;
            }
        });
        return tab;
    }

    /** Runs the main thread until the condition holds (the stand-ins answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds. Each pass sleeps 5 ms so other threads can answer, then
        // idles the main looper so their posted callbacks run. On timeout the message carries the
        // latest toast, to show what the screen reported.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void close() {
        server.stop();
        AppLoader.mUserInfo = null;
        AppLoader.contactBean = null;
        AppLoader.orgBean = null;
        // Resets the static caches and the content version, so the next session starts without
        // this one's address book.
        AppLoader.setContentVersion(0);
        YWIMKit.reset();
        Realm realm = AppLoader.getInstance().realm;
        // Realm may be null. The contacts and organisation rows are deleted in one transaction.
        if (realm != null) {
            realm.beginTransaction();
            realm.delete(ContactsTable.class);
            realm.delete(OrganizeTable.class);
            realm.commitTransaction();
        }
    }
}
