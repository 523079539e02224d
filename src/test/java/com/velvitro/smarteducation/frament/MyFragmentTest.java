/*
 * Tests the me tab, hosted alone in a plain FragmentActivity, and the system settings screen for a
 * user given by a ContactsSession. Before each test AppLoader.mUserInfo is filled from that user's
 * record on the stub server. The fragment is then committed at once into the content view, and the
 * main looper is idled so its views are ready. opens clicks a view and returns the class of the
 * activity it started. The logout and settings tests confirm dialogs and check the values the back
 * end stored.
 */
package com.velvitro.smarteducation.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ChangePasswordActivity;
import com.velvitro.smarteducation.activity.ChangeUserInfoActivity;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.SignatureSettingActivity;
import com.velvitro.smarteducation.activity.SuggestionsActivity;
import com.velvitro.smarteducation.activity.SystemSettingActivity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.chat.ChatRobotActivity;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.zxing.CaptureActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The me tab and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private ContactsSession session;
    private FragmentActivity host;
    private MyFragment tab;

    @Before
    public void setUp() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // Filled before the fragment is added; the summary test expects the name and phone from
        // this record.
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0),
                "user_id", "U1001").toString(), UserInfo.class);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new MyFragment();
        // commitNow adds the fragment at once, so getView is not null when a test starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Clicks the view and returns the class of the next started activity; it throws if the click
     * started nothing.
     */
    private String opens(int id) {
        tab.getView().findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    /** The user's summary, and the entries to the My screens. */
    @Test
    public void summaryAndEntries() {
        assertEquals("张伟", ((TextView) tab.getView().findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800001001", ((TextView) tab.getView().findViewById(R.id.phone)).getText().toString());
        assertEquals(ChangeUserInfoActivity.class.getName(), opens(R.id.iv_my_persoinfo));
        assertEquals(ChangePasswordActivity.class.getName(), opens(R.id.iv_my_password));
        assertEquals(SignatureSettingActivity.class.getName(), opens(R.id.iv_my_sign));
        assertEquals(SuggestionsActivity.class.getName(), opens(R.id.iv_my_feedback));
        assertEquals(ChatRobotActivity.class.getName(), opens(R.id.ll_msg_robot));
        assertEquals(SystemSettingActivity.class.getName(), opens(R.id.iv_my_system_set));
    }

    /** Logging out signs the IM kit out, forgets the user and opens the login screen with the account filled in. */
    @Test
    public void logoutOpensTheLoginScreen() {
        // Set to success first, so the idle state checked later shows that logout reset it.
        LoginSampleHelper.getInstance().setAutoLoginState(YWLoginState.success);
        tab.getView().findViewById(R.id.logout_btn).performClick();
        // Logout asks for confirmation first, and kx_positive is the confirm button of the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_positive).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity1.class.getName(), next.getComponent().getClassName());
        // The login screen gets the account name filled in, while mUserInfo is cleared and the
        // host activity finishes.
        assertEquals("zhangwei", next.getStringExtra("account"));
        assertNull(AppLoader.mUserInfo);
        assertEquals(YWLoginState.idle, LoginSampleHelper.getInstance().getAutoLoginState());
        assertTrue(host.isFinishing());
    }

    /** The settings: the mail reminder is set at the back end, the notices cleared, the scanner opened. */
    @Test
    public void settings() throws Exception {
        // Starting from push_type 0, one click on the mail reminder is expected to store 2 both
        // locally and in the user's record on the back end.
        SharedPreferencesUtils.saveInteger(host, "push_type", 0);
        final SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_email_notice_set).performClick();
        // The change finishes later, so the test waits for the local value before reading the
        // server's copy.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPreferencesUtils.getInteger(settings, "push_type", 0) == 2;
            }
        });
        assertEquals(2, BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0), "user_id", "U1001").getInt("push_type"));
        settings.findViewById(R.id.ll_clear_msg).performClick();
        // Clearing the notices also needs confirmation, and the toast then reports success.
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_positive).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_scan_login_set).performClick();
        // The scanner is started for a result, so it is read from the for-result queue rather than
        // with getNextStartedActivity.
        assertEquals(CaptureActivity.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
