/*
 * Runs HomeActivity for one user given by a ContactsSession. AppLoader.mUserInfo is filled from
 * that user's record in the stub server's first company before the activity is built. After setup
 * the main looper is idled so posted work has run before any check. HomeActivity.currentFragment
 * is static and names the page on show; the tests read it after each tab click. Tests cover the
 * five tabs, the unread badge, the add button and picking a head picture.
 */
package com.velvitro.smarteducation.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.CropImageActivity;
import com.velvitro.smarteducation.activity.MessageActivity;
import com.velvitro.smarteducation.activity.NewNoticeActivity;
import com.velvitro.smarteducation.activity.SelectPictureActivity;
import com.velvitro.smarteducation.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ContactsSession session;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // Set before the activity is built, so the user is in place when its setup runs. The
        // stored record becomes a UserInfo through its JSON text.
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0),
                "user_id", "U1001").toString(), UserInfo.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the work posted to the main looper during setup, so the first page is in
        // place before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        session.close();
        // currentFragment is static and would otherwise carry one test's fragment into the next.
        HomeActivity.currentFragment = null;
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_public_title)).getText().toString();
    }

    /** The five tabs each show their page, one at a time, and light their tab. */
    @Test
    public void theFiveTabsShowTheirPages() {
        // The message tab is the one shown at start.
        assertTrue(HomeActivity.currentFragment instanceof MsgFragment);
        // tabs[i] and pages[i] pair up by index. The loop ends on the message tab, so the title
        // checked afterwards is that tab's.
        int[] tabs = {R.id.layout_tab_Contacts, R.id.layout_tab_service, R.id.rl_fragment_dynamic, R.id.layout_tab_meeting, R.id.layout_tab_msg};
        Class<?>[] pages = {MailListFragment.class, WorkSpaceFragment.class, DynamicFragment.class, MyFragment.class, MsgFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The page's class name is the failure message, naming the tab that did not show its
            // page.
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(HomeActivity.currentFragment));
            assertTrue(HomeActivity.currentFragment.isVisible());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
        assertEquals("公告", title());
        // All five fragments remain in the manager after visiting every tab, so each tab's page is
        // kept rather than replaced.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());
    }

    /** A task sent to the user shows as an unread task message, and as the home screen's badge. */
    @Test
    public void unreadMessagesShowTheBadge() throws Exception {
        final View badge = home.findViewById(R.id.tv_notice_unread);
        final TextView tasks = (TextView) home.findViewById(R.id.tv_msg_task_count);
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(tasks.getText().toString()); // the first count is in, so it cannot overtake the next
            }
        });
        assertEquals(View.GONE, badge.getVisibility());
        // The task lists the user as an executer with status 1, which the test expects to count as
        // one unread task.
        session.server.data.getJSONArray("companies").getJSONObject(0).put("tasks", new JSONArray().put(new JSONObject()
                .put("task_id", "t1").put("title", "备课").put("content", "周三前交教案").put("sender_user_id", "U1002")
                .put("charge_user_id", "U1002").put("status", 1).put("created_time", "2026-12-14 09:00:00")
                .put("task_executer_list", new JSONArray().put(new JSONObject().put("executer_id", "U1001").put("status", 1)))
                .put("task_receiver_list", new JSONArray())));
        // The refresh makes the message page fetch again, so it sees the task just stored on the
        // server.
        HomeActivity.currentFragment.onNoticeRefresh();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", tasks.getText().toString());
        // The task row opens MessageActivity with type 1.
        home.findViewById(R.id.ll_msg_task).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(1, messages.getIntExtra("type", 0));
    }

    /** On the message tab the add button writes a new notice. */
    @Test
    public void addButtonWritesANotice() {
        // No tab is clicked first, because the message tab is already the one on show.
        home.findViewById(R.id.iv_operate).performClick();
        assertEquals(NewNoticeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back on the message tab from another tab, the add button shows again. */
    @Test
    public void addButtonShowsAgainOnTheMessageTab() {
        // Leaves the message tab and comes back; the idle lets the switch's posted work run before
        // visibility is checked.
        home.findViewById(R.id.layout_tab_Contacts).performClick();
        home.findViewById(R.id.layout_tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_operate).getVisibility());
    }

    /** A picture picked from the me tab's head picture goes to the crop screen; an empty pick is refused. */
    @Test
    public void pickedPictureIsCropped() {
        home.findViewById(R.id.layout_tab_meeting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The head picture lives on the me tab's page, reached through currentFragment after
        // switching to it.
        HomeActivity.currentFragment.getView().findViewById(R.id.head_image).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        // Both results are delivered against the same picking intent. An empty list gives the
        // failure toast, and one path leads to the crop screen with that path as image_url.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", new ArrayList<String>()));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_selected_picture", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg"))));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", crop.getStringExtra("image_url"));
    }
}
