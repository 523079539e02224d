/*
 * Tests ChangePasswordActivity in both modes set by the Const.CHANGEPASSWORD_TYPE extra: 1 for
 * recovering a forgotten password and 2 for changing it while signed in. Each test starts the stub
 * back end through SignedIn.start. After a test, the server is stopped and the static
 * AppLoader.mUserInfo is cleared, so a sign-in cannot carry over into the next test. A code is
 * requested first and then read back from server.verifyCodes, keyed by phone, so the test can type
 * the code the back end issued. Stored passwords are checked on the stub accounts.
 */
package com.velvitro.smarteducation.activity;

import static com.velvitro.smarteducation.activity.SignedIn.text;
import static com.velvitro.smarteducation.activity.SignedIn.type;
import static com.velvitro.smarteducation.activity.SignedIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Changing the password: recovered from the login screen (mode 1), changed from the My tab (mode 2). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        AppLoader.mUserInfo = null;
    }

    private ChangePasswordActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent.putExtra(Const.CHANGEPASSWORD_TYPE, type)).setup().get();
    }

    /**
     * Waits for the toast rather than asserting it at once, because some refusals come back from
     * the server.
     */
    private void toastAfterSend(ChangePasswordActivity screen, final String toast) throws Exception {
        screen.findViewById(R.id.tv_public_send).performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void askForACode(ChangePasswordActivity screen, final String phone) throws Exception {
        screen.findViewById(R.id.button).performClick();
        until(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.verifyCodes.containsKey(phone));
    }

    @Test
    public void recoversAForgottenPasswordAndSignsInWithTheNewOne() throws Exception {
        ChangePasswordActivity screen = open(1);
        assertEquals("找回密码", text(screen, R.id.tv_public_title));
        type(screen, R.id.cellphone, "13800001002");
        askForACode(screen, "13800001002");
        // Once a code has been sent, the request button is disabled.
        assertFalse(screen.findViewById(R.id.button).isEnabled());
        type(screen, R.id.verifycode, server.verifyCodes.get("13800001002"));
        type(screen, R.id.newpassword1, "newpass66");
        type(screen, R.id.newpassword2, "newpass66");
        toastAfterSend(screen, "修改成功,请牢记新密码!");
        // Advances the main looper by one second so that the finish after success has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals("newpass66", SignedIn.account(server, "lina").getString("psw"));

        // Logs in with a direct request to userLogin, apart from any screen, to show the back end
        // accepts the new password.
        ParamUtils login = new ParamUtils();
        login.addBizParam("login_id", "lina");
        login.addBizParam("psw", "newpass66");
        login.addBizParam("check_type", 1);
        login.setSecret(true);
        assertTrue(Parser.isSuccess(SignedIn.send(HttpMethod.POST, UrlUtils.getUrl("userLogin"), login.getRequestParams())));
    }

    @Test
    public void fromTheMyTabAMismatchAnEmptyFieldOrAWrongCodeIsRefused() throws Exception {
        SignedIn.as(server, "zhangwei");
        ChangePasswordActivity screen = open(2);
        assertEquals("修改密码", text(screen, R.id.tv_public_title));
        // In mode 2 the phone comes from the signed-in account and cannot be edited.
        assertEquals("13800001001", text(screen, R.id.cellphone));
        assertFalse(screen.findViewById(R.id.cellphone).isEnabled());
        // The checks run in this order: code requested, code typed, first password, second
        // password, match, length of at least 6. Only then does the server check the code.
        toastAfterSend(screen, "请先获取验证码");
        askForACode(screen, "13800001001");
        toastAfterSend(screen, "请输入验证码");
        // Picks a code that cannot match the issued one: if the issued code is 000000, the test
        // types 111111.
        type(screen, R.id.verifycode, "000000".equals(server.verifyCodes.get("13800001001")) ? "111111" : "000000");
        toastAfterSend(screen, "请输入新密码");
        type(screen, R.id.newpassword1, "secret77");
        toastAfterSend(screen, "请再次输入新密码");
        type(screen, R.id.newpassword2, "secret78");
        toastAfterSend(screen, "两次输入的密码不一致");
        type(screen, R.id.newpassword1, "abc12");
        type(screen, R.id.newpassword2, "abc12");
        // Five characters is below the minimum of 6.
        toastAfterSend(screen, "密码长度至少为6位");
        type(screen, R.id.newpassword1, "secret77");
        type(screen, R.id.newpassword2, "secret77");
        toastAfterSend(screen, "验证码错误");
        // After the wrong code, the stored password must still be the old one.
        assertEquals("zw123456", SignedIn.account(server, "zhangwei").getString("psw"));

        type(screen, R.id.verifycode, server.verifyCodes.get("13800001001"));
        toastAfterSend(screen, "修改成功,请牢记新密码!");
        assertEquals("secret77", SignedIn.account(server, "zhangwei").getString("psw"));
    }

    @Test
    public void aWrongOrUnknownNumberGetsNoCode() throws Exception {
        ChangePasswordActivity screen = open(1);
        type(screen, R.id.cellphone, "1380000100");
        screen.findViewById(R.id.button).performClick();
        // A 10-digit number is refused on the screen, so the toast appears without a request.
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.cellphone, "13900000000");
        screen.findViewById(R.id.button).performClick();
        // A well-formed number with no account reaches the server and is refused. verifyCodes
        // stays empty, so no code is issued.
        until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.verifyCodes.isEmpty());
    }
}
