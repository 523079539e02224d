/*
 * Feeds push events through JPushInterface.notify and JPushInterface.message and checks how the
 * app responds. Each test has a ContactsSession signed in and AppLoader.mUserInfo set from U1001's
 * record in the session's server data. One test opens HomeActivity on the service tab and expects
 * a task notification to be shown and to refresh the task count. Another marks the process as
 * cached and expects tapping the notification to start StartActivity. The third expects an
 * address-book message to store a positive url_content_vs. tearDown clears
 * HomeActivity.currentFragment, a static that would otherwise carry this test's fragment into the
 * next one.
 */
package com.velvitro.smarteducation.jpush.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.ui.StartActivity;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Pushes: a notification refreshes the page it concerns, opening it starts the app; a custom message syncs the address book. */
@RunWith(RobolectricTestRunner.class)
public class JPPushReceiverTest {
    private ContactsSession session;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // The record BackendServer.find returns for user_id U1001 in the first company, converted
        // to UserInfo through its JSON text.
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0),
                "user_id", "U1001").toString(), UserInfo.class);
    }

    @After
    public void tearDown() {
        session.close();
        HomeActivity.currentFragment = null;
    }

    /** A task notification is shown and refreshes the workspace's pending counts. */
    @Test
    public void taskNotificationRefreshesTheWorkspace() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The service tab shows the workspace, which holds the task_count view awaited below.
        home.findViewById(R.id.layout_tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One pending task for the user is put in place before the push, so the refresh it
        // triggers yields a count of 1.
        session.server.data.getJSONArray("companies").getJSONObject(0).put("tasks", new JSONArray().put(new JSONObject().put("status", 1)
                .put("task_executer_list", new JSONArray().put(new JSONObject().put("executer_id", "U1001").put("status", 1)))));
        // The extras JSON carries msg_type 1, the push type this test expects to trigger the
        // workspace refresh.
        JPushInterface.notify(app, "协同", "您有新的协同", "{\"msg_type\":1}");
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((TextView) home.findViewById(R.id.task_count)).getText().toString());
            }
        });
        // Exactly one notification was posted.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /** Opening a notification while the app is in the background starts the app. */
    @Test
    public void openedNotificationStartsTheApp() throws Exception {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED reports the app's process as backgrounded when the opened notification
        // is handled.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        JPushInterface.notify(app, "公告", "新公告", "{\"msg_type\":4}");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Sends the notification's PendingIntent as a tap would; idle() then delivers what that
        // triggers.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, because the start is made from the application
        // context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A custom message of an address-book change syncs the address book. */
    @Test
    public void addressBookMessageSyncs() throws Exception {
        // Leaves a resumed FragmentActivity in place while the message is handled.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        JPushInterface.message(app, "通讯录更新", "{\"msg_type\":97}");
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                // The stored version defaults to 0, so any positive value shows a sync ran; the
                // test has no assert of its own and relies on await for its outcome.
                return SharedPreferencesUtils.getInteger(app, "url_content_vs", 0) > 0;
            }
        });
    }
}
