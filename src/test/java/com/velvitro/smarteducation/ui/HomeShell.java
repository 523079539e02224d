/*
 * Shared set-up for the home-shell tests, built around one BackendServer. start runs the server,
 * points auth_host and AppLoader's URLs at it, and grants the needed permissions. keptLogin writes
 * the settings a past login leaves behind. meetingRooms registers every company's video accounts
 * with MainBusiness. next follows an activity to the activity it starts. start must run first,
 * because keptLogin and meetingRooms read the server's data.
 */
package com.velvitro.smarteducation.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** For the home shell's tests: the back end at the auth_host setting, and following one screen to the next. */
public final class HomeShell {
    private HomeShell() {
    }

    /** A fresh start: the back end at the auth_host setting, the permissions the login asks for granted. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auth_host", server.url()).commit();
        // Runs after the commit, so the new auth_host is already stored when AppLoader reads its
        // URLs.
        AppLoader.setUrlApi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** The screen that this one opens next, started; fails when none opens in time. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent out. Each poll takes the
        // next started intent, and polling stops at the first one that is not null.
        final Intent[] next = new Intent[1];
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0]);
        // The assertion message is the class that was actually started, so a failure names the
        // wrong screen.
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(expected.getName()));
        T screen = Robolectric.buildActivity(expected, next[0]).setup().get();
        // Idles after setup so that work the new screen posted while starting has run before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** What the login of an account of the first school leaves in the settings, a day ago (kept for seven days). */
    public static void keptLogin(BackendServer server, String userId, String loginId) throws Exception {
        // Only the first company is used. Its android_sign, android_user_id and android_pwd become
        // http_secret, url_user_id and url_secret.
        org.json.JSONObject company = server.data.getJSONArray("companies").getJSONObject(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("host", server.url()).putString("http_secret", company.getString("android_sign"))
                .putString("url_user_id", company.getString("android_user_id")).putString("url_secret", company.getString("android_pwd"))
                .putString("app_id", server.data.getJSONObject("app").getString("app_id")).commit();
        // Called again because host and the secrets have just changed.
        AppLoader.setUrlApi();
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "user_id", userId);
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "login_id", loginId);
        // create_time is set 86400000 ms, one day, before now. StartActivityTest moves it eight
        // days back to get an expired login.
        SharedPreferencesUtils.saveLong(RuntimeEnvironment.getApplication(), "create_time", System.currentTimeMillis() - 86400000L);
        // init_start is set to the current version code, and IsFirstTime's time is set to "1",
        // completing the settings of a kept login.
        SharedPreferencesUtils.saveInteger(RuntimeEnvironment.getApplication(), "init_start",
                com.velvitro.smarteducation.util.AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().getSharedPreferences("IsFirstTime", 0).edit().putString("time", "1").commit();
    }

    /** The meeting service's rooms are the accounts that the companies lend: registered with the meeting engine stand-in. */
    public static void meetingRooms(BackendServer server) throws Exception {
        org.json.JSONArray companies = server.data.getJSONArray("companies");
        // Visits every video account of every company. host_password and join_password are passed
        // to addRoom in that order.
        for (int i = 0; i < companies.length(); i++) {
            org.json.JSONArray accounts = companies.getJSONObject(i).getJSONArray("video_accounts");
            for (int j = 0; j < accounts.length(); j++) {
                MainBusiness.addRoom(accounts.getJSONObject(j).getString("host_password"), accounts.getJSONObject(j).getString("join_password"));
            }
        }
    }
}
