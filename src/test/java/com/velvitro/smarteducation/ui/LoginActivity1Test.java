/*
 * Tests LoginActivity1 against the BackendServer that HomeShell.start runs before each test. The
 * activity is built fresh in setUp, and its fields are filled by setting the text on their views.
 * Each test clicks tv_login, then either follows the screen to HomeActivity with HomeShell.next or
 * reads the latest toast. tearDown stops the server and resets the static user info and content
 * version that a login sets, so they don't carry into the next test.
 */
package com.velvitro.smarteducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ChangePasswordActivity;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.WebViewActivity;
import com.velvitro.smarteducation.frament.HomeActivity;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity1Test {
    private BackendServer server;
    private LoginActivity1 login;

    @Before
    public void setUp() throws Exception {
        server = HomeShell.start();
        login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Static state left by a login is reset here, because it outlives the activity.
        AppLoader.mUserInfo = null;
        AppLoader.setContentVersion(0);
    }

    /**
     * Sets the field's text directly, without sending key events.
     */
    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /**
     * Checks the box with setChecked, which does not go through a click.
     * agreementAndRememberedPasswordAreKept clicks the box instead, and that click is what stores
     * guideAgree.
     */
    private void agree() {
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
    }

    /** A password login saves the user, signs the IM kit in and opens the home screen, which sets the push alias and syncs the address book. */
    @Test
    public void passwordLoginOpensTheHomeScreen() throws Exception {
        type(R.id.et_count, "zhangwei");
        type(R.id.et_pw, "zw123456");
        agree();
        login.findViewById(R.id.tv_login).performClick();
        // Waits until the login starts an activity, checks that it is HomeActivity, and sets it
        // up.
        HomeActivity home = HomeShell.next(login, HomeActivity.class);
        assertEquals("U1001", SharedPreferencesUtils.getString(login, "user_id", ""));
        assertEquals("张伟", AppLoader.mUserInfo.getTrue_name());
        assertEquals(YWLoginState.success, LoginSampleHelper.getInstance().getIMKit().getLoginService().getLoginState());
        // url_content_vs is written by work that runs after the home screen opens. Waiting for a
        // value above zero gives that work time to finish before the push log is checked.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPreferencesUtils.getInteger(RuntimeEnvironment.getApplication(), "url_content_vs", 0) > 0;
            }
        });
        // The first indexLog entry must report that the tag and alias were set.
        assertTrue(ShadowLog.getLogsForTag("indexLog").get(0).msg.startsWith("Set tag and alias success"));
        assertTrue(home.findViewById(R.id.layout_tab_msg).isSelected());
        // The IM kit's profile for U1002 shows 李娜, a name the home screen's address-book sync
        // supplies.
        assertEquals("李娜", LoginSampleHelper.getInstance().getIMKit().getContactService().getContactProfileInfo("U1002", LoginSampleHelper.APP_KEY).getShowName());
    }

    /** The workspace keeps the tiles of the modules the user has (status 1), in the workspace's order. */
    @Test
    public void loginKeepsTheUsersModules() throws Exception {
        type(R.id.et_count, "lina");
        type(R.id.et_pw, "ln654321");
        agree();
        login.findViewById(R.id.tv_login).performClick();
        HomeShell.next(login, HomeActivity.class);
        // workspace_manager holds the tiles as a JSON array. lina's login keeps two tiles: the
        // first titled 公告, the second with id 003007.
        org.json.JSONArray tiles = new org.json.JSONArray(SharedPreferencesUtils.getString(login, "workspace_manager", ""));
        assertEquals(2, tiles.length());
        assertEquals("公告", tiles.getJSONObject(0).getString("title"));
        assertEquals("003007", tiles.getJSONObject(1).getString("id"));
    }

    /** By verification code: the code the back end sent to the mobile number logs in. */
    @Test
    public void codeLoginOpensTheHomeScreen() throws Exception {
        // tv_phone switches to code login. et_count then takes the mobile number, and et_pw takes
        // the code.
        login.findViewById(R.id.tv_phone).performClick();
        type(R.id.et_count, "13800001001");
        agree();
        login.findViewById(R.id.tv_code).performClick();
        // The back end records each code it sends under the mobile number, so this key appearing
        // means the code request reached it.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.verifyCodes.containsKey("13800001001");
            }
        });
        // The code the server generated is typed back, just as a user would read it from the text
        // message.
        type(R.id.et_pw, server.verifyCodes.get("13800001001"));
        login.findViewById(R.id.tv_login).performClick();
        HomeShell.next(login, HomeActivity.class);
        assertEquals("U1001", AppLoader.mUserInfo.getUser_id());
    }

    /** A wrong password shows the back end's message and stays. */
    @Test
    public void wrongPasswordShowsTheMessage() throws Exception {
        type(R.id.et_count, "zhangwei");
        type(R.id.et_pw, "wrong-pass");
        agree();
        login.findViewById(R.id.tv_login).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // No activity was started, so the screen stayed on the login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** An empty account, a short password and an unticked agreement are refused before any request. */
    @Test
    public void emptyFieldsAndNoAgreementAreRefused() {
        // The rules are checked in order: empty account, empty password, password shorter than 6
        // characters (5 here), then the agreement. Each click is refused by the first rule that
        // fails.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_count, "zhangwei");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_pw, "12345");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码长度不得少于6位", ShadowToast.getTextOfLatestToast());
        type(R.id.et_pw, "zw123456");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(false);
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("登录失败,同意隐私政策及用户协议才可登录", ShadowToast.getTextOfLatestToast());
        // None of the four refused clicks started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Ticking the agreement is kept; remember-password keeps the account and password for the next login screen. */
    @Test
    public void agreementAndRememberedPasswordAreKept() throws Exception {
        // Clicking the box, unlike setChecked, stores guideAgree as 1.
        login.findViewById(R.id.cb_agree).performClick();
        assertEquals(1, SharedPreferencesUtils.getInteger(login, "guideAgree", 0));
        // This test clicks cancel_online before logging in. The next LoginActivity1 then comes up
        // with the password filled in and the box ticked.
        login.findViewById(R.id.cancel_online).performClick();
        type(R.id.et_count, "zhangwei");
        type(R.id.et_pw, "zw123456");
        login.findViewById(R.id.tv_login).performClick();
        HomeShell.next(login, HomeActivity.class);
        LoginActivity1 again = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        assertEquals("zw123456", ((TextView) again.findViewById(R.id.et_pw)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_agree)).isChecked());
        // The second login uses the kept fields after clicking cancel_online again. Afterwards
        // isber_password must not be "1".
        again.findViewById(R.id.cancel_online).performClick();
        again.findViewById(R.id.tv_login).performClick();
        HomeShell.next(again, HomeActivity.class);
        assertFalse("1".equals(SharedPreferencesUtils.getString(again, "isber_password", "")));
    }

    /** The agreement and privacy pages, and the forgotten password's screen. */
    @Test
    public void agreementPrivacyAndForgottenPassword() {
        login.findViewById(R.id.tv_agree_hide).performClick();
        // Each getNextStartedActivity call takes one intent, so the three checks read the three
        // screens in the order they were started.
        assertEquals("用户协议", shadowOf(login).getNextStartedActivity().getStringExtra("filename"));
        login.findViewById(R.id.tv_privacy_hide).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_forget).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
