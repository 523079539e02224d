/*
 * Drives the sign-in record screens end to end against a local back end started fresh for each
 * test. signIn points the app's shared URL settings at that server and installs a global user, and
 * tearDown undoes both. Each test builds an activity, then waits with await, because the server
 * answers on another thread. Some tests change the server's JSON or stop it to reach the empty,
 * paging, detail, refusal and failure paths.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Sign;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.UrlApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/** The sign-in records by type, a page at a time, and one record's detail, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignedRecordActivityTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees another's records.
     */
    private BackendServer backend;

    /** What a sign-in at the school c001 leaves behind. */
    public static BackendServer signIn(String userId, String loginId, String password, String name) throws Exception {
        // A new server per call, so each test starts from the server's own seed data.
        BackendServer backend = new BackendServer();
        // AppLoader.getUrlApi() is shared app-wide, so every request the activities make after
        // this reaches the local server.
        UrlApi api = AppLoader.getUrlApi();
        api.setHost(backend.url());
        // The qtcode address is redirected too, so no request path falls back to another host.
        api.setHttpQtcode(backend.url());
        // The app id, user id and both secrets are set as the app's request settings.
        api.setAppID("smartedu-android");
        api.setUserId("c001-android");
        api.setSecret("c001-pwd-5Jd8");
        api.setHttpSecret("c001-sign-Hq3v");
        // A static global, so it must be cleared after each test, which tearDown does.
        AppLoader.mUserInfo = new UserInfo();
        AppLoader.mUserInfo.setUser_id(userId);
        AppLoader.mUserInfo.setLogin_id(loginId);
        AppLoader.mUserInfo.setLogin_pwd(password);
        AppLoader.mUserInfo.setTrue_name(name);
        // Set to an empty string rather than left null.
        AppLoader.mUserInfo.setHead_img("");
        return backend;
    }

    /** Runs the main thread until the condition holds (the stand-in answers on another thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Kept as a thin alias so these tests share ContactsSession's waiting loop.
        ContactsSession.await(condition);
    }

    @Before
    public void setUp() throws Exception {
        backend = signIn("u1001", "zhangwei", "zw123456", "张伟");
    }

    @After
    public void tearDown() {
        // Stopping the server and nulling the global user keep state from reaching the next test.
        backend.stop();
        AppLoader.mUserInfo = null;
    }

    private static ViewGroup segment(SignedRecordActivity activity) {
        // bbs_control is the segmented switch; child index 1 is its second segment.
        return (ViewGroup) activity.findViewById(R.id.bbs_control);
    }

    @Test
    public void theSignInsCopiedToMeAndOnesDetailShow() throws Exception {
        // setup() runs the lifecycle through resume, which starts the first load.
        final SignedRecordActivity records = Robolectric.buildActivity(SignedRecordActivity.class).setup().get();
        final TextView empty = (TextView) records.findViewById(R.id.tv_empty);
        // my attendance: 张伟 has none
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有签到记录", empty.getText().toString());

        // my own field sign-ins: none either
        records.findViewById(R.id.public_item_2).performClick();
        await(() -> empty.getVisibility() == View.VISIBLE);
        // The second segment shows the records copied to this user, which are the two expected
        // next.
        segment(records).getChildAt(1).performClick();
        await(() -> records.adapter.getCount() == 2);
        // newest first: 王芳's, then 李娜's
        assertEquals("王芳", ((Sign) records.adapter.getItem(0)).getUser_name());
        ListView list = (ListView) records.findViewById(R.id.listview);
        // Position 2 opens the second record, s003, so list positions run one ahead of adapter
        // indexes; the 25-of-25 click in the next test fits the same offset.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals("s003", open.getStringExtra("sign_id"));

        // The captured intent is reused so the detail screen gets the same sign_id extra.
        final SignedDetailActivity detail = Robolectric.buildActivity(SignedDetailActivity.class, open).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.name);
        // Wait for a non-empty name, which appears only once the detail reply has been bound.
        await(() -> name.getText().length() > 0);
        assertEquals("李娜", name.getText().toString());
        assertEquals("2026-12-15 10:05:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
        assertEquals("学府路88号区教育局", ((TextView) detail.findViewById(R.id.position)).getText().toString());
        assertEquals("参加区教研会", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // The record has two pictures in the first grid and one file in the attachment grid, which
        // is why the attachment section is shown.
        assertEquals(2, ((GridView) detail.findViewById(R.id.simple_gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_attachment).getVisibility());
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_attachments)).getAdapter().getCount());
    }

    @Test
    public void recordsComeTwentyAPageAndTheAttendanceBadgesShow() throws Exception {
        // data is the JSON the server serves, so records added here appear in the first load.
        JSONArray signs = backend.data.getJSONArray("signs");
        // Type alternates 1, 2, 1, ... from i = 0, the day is i + 1, so t24 is the newest, and
        // only t24 gets a remark.
        for (int i = 0; i < 25; i++) {
            signs.put(new JSONObject().put("sign_id", "t" + i).put("comp_id", "c001").put("user_id", "u1001")
                    .put("type", 1 + i % 2).put("sign_time", String.format("2026-11-%02d 08:00:00", i + 1))
                    .put("sign_address", "学府路1号").put("remark", i == 24 ? "早到" : "")
                    .put("cc", new JSONArray()).put("attachments", new JSONArray()));
        }
        final SignedRecordActivity records = Robolectric.buildActivity(SignedRecordActivity.class).setup().get();
        // Only 20 of the 25 arrive on the first page.
        await(() -> records.adapter.getCount() == 20);
        ListView list = (ListView) records.findViewById(R.id.listview);
        // A footer stays while more pages remain.
        assertEquals(1, list.getFooterViewsCount());
        // the newest, t24: a clock-in with a remark
        View row = records.adapter.getView(0, null, list);
        assertEquals("上班", ((TextView) row.findViewById(R.id.head_name)).getText().toString());
        assertEquals("08:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.remark_layout).getVisibility());
        // Row 1 is t23: 23 % 2 = 1 gives type 2, the clock-out label.
        assertEquals("下班", ((TextView) records.adapter.getView(1, null, list).findViewById(R.id.head_name)).getText().toString());

        // Called directly, in place of scrolling to the bottom.
        records.onLoadMore();
        await(() -> records.adapter.getCount() == 25);
        // All 25 are loaded, so the footer is removed.
        assertEquals(0, list.getFooterViewsCount());
        // an attendance record has no detail
        list.performItemClick(null, 25, 25);
        assertEquals(null, shadowOf(records).getNextStartedActivity());
    }

    @Test
    public void aDetailNotMineOrAnEmptyUserIsRefusedAndADownServerShowsTheFailedPage() throws Exception {
        // s001 belongs to another user, so the detail is refused with a toast.
        Intent foreign = new Intent().putExtra("sign_id", "s001");
        Robolectric.buildActivity(SignedDetailActivity.class, foreign).setup();
        await(() -> "无权查看该签到".equals(ShadowToast.getTextOfLatestToast()));

        // a user id left empty
        AppLoader.mUserInfo.setUser_id("");
        Robolectric.buildActivity(SignedRecordActivity.class).setup();
        await(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the request fails; the failure page shows and the list is
        // hidden.
        backend.stop();
        final SignedRecordActivity records = Robolectric.buildActivity(SignedRecordActivity.class).setup().get();
        final View failed = records.findViewById(R.id.layout_load_fail);
        await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.listview).getVisibility());
    }
}
