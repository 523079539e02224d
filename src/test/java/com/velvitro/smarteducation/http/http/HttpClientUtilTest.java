/*
 * Signs in through HttpClientUtil, which passes each reply or error to a ProtocalEngineObserver
 * together with the request code the call supplied. The Observer here records the last reply text
 * or error code. call() clears both, runs a request and pumps the main looper until one is set, so
 * every request goes through call(). authorise() builds a token from the current secret and posts
 * to user_auth; on code 200 it copies the returned host, secrets and ids into the shared UrlApi,
 * which login() then uses to post to userLogin. The tests cover password and phone-code sign-in,
 * wrong credentials, a stopped server and an observer that throws.
 */
package com.velvitro.smarteducation.http.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.AESUtils;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlApi;
import com.velvitro.smarteducation.http.UrlUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Signing in through HttpClientUtil as LoginActivity1 does it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {
    private BackendServer server;
    private Context app;
    /**
     * One observer serves every request in a test; each call overwrites its fields.
     */
    private final Observer observer = new Observer();
    private HttpClientUtil engine;

    /**
     * Records the reply as text or the error code, plus the request code of whichever callback
     * came last.
     */
    static class Observer implements ProtocalEngineObserver {
        String reply;
        /**
         * Boxed so that null means no error has arrived yet.
         */
        Integer error;
        int current;
        boolean failOnReply;

        public void OnProtocalFinished(Object jsonobj, int current) {
            // current is set before the throw, so a parse-error test can still check which request
            // failed.
            this.current = current;
            if (failOnReply) {
                // Throwing here makes the engine report ERROR_PARSE_DATA through OnProtocalError,
                // as the last test asserts.
                throw new IllegalStateException("unreadable");
            }
            reply = jsonobj.toString();
        }

        public void OnProtocalError(int error, int current) {
            this.current = current;
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auth_host", server.url()).commit();
        AppLoader.setUrlApi();
        engine = new HttpClientUtil(app);
        engine.setObserver(observer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await() throws InterruptedException {
        // Stops as soon as either a reply or an error arrives, with at most 1000 rounds of idle
        // plus a 5 ms sleep; a timeout leaves both null.
        for (int i = 0; i < 1000 && observer.reply == null && observer.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private String call(Runnable request) throws InterruptedException {
        // Both fields are cleared first; otherwise a reply left over from an earlier request would
        // end await at once.
        observer.reply = null;
        observer.error = null;
        request.run();
        await();
        // Only the reply is returned; callers read an error from observer.error.
        return observer.reply;
    }

    /** LoginActivity1.getAuth: the token from the first secret, the address of user_auth, the account; keeps what it answers. */
    private JSONObject authorise(final String account, final String psw) throws Exception {
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // Resetting the UrlApi first means the token is always built from the initial secret, even
        // when an earlier authorise in the same test replaced it.
        AppLoader.setUrlApi();
        final String aestoken = AESUtils.encrypt(ParamUtils.getTokenParams(timestamp).toString(), AppLoader.getUrlApi().getHttpSecret()).replaceAll("[\r\n]", "");
        AppLoader.infoHttp();
        final UrlApi api = AppLoader.getUrlApi();
        final String url = api.getHost() + "/v1/app/user_auth?mt=0&app_id=" + api.getAppID() + "&apptimestamp=" + timestamp
                + "&token=" + aestoken + "&user_id=" + api.getUserId();
        String reply = call(new Runnable() {
            public void run() {
                ParamUtils param = new ParamUtils();
                param.addBizParam("login_id", account);
                param.addBizParam("psw", psw);
                param.addBizParam("user_login_type", 2);
                param.addBizParam("check_type", 1);
                param.addBizParam("system_info", "{}");
                param.addBizParam("imme_code", "device-1");
                // 2024 is the request code; it comes back as observer.current, which the first
                // test checks.
                engine.doAuthPost(url, param, 2024);
            }
        });
        // A refused authorisation returns its envelope and leaves the UrlApi untouched, so the
        // caller can read code and msg.
        if (new JSONObject(reply).getInt("code") != 200) {
            return new JSONObject(reply);
        }
        JSONObject auth = new JSONObject(reply).getJSONObject("data");
        api.setHttpSecret(auth.getJSONObject("user_info").getString("android_sign"));
        api.setHost(auth.getJSONObject("url_address").getString("BaseUrl"));
        api.setUserId(auth.getJSONObject("user_info").getString("android_user_id"));
        api.setAppID(auth.getString("app_id"));
        api.setSecret(auth.getJSONObject("user_info").getString("android_pwd"));
        api.setComp_id(auth.getString("comp_id"));
        return new JSONObject(reply);
    }

    /** LoginActivity1.getLogin. */
    private RespEntity<?> login(final String account, final String psw) throws Exception {
        // Gson maps the reply into a raw RespEntity, so its data stays untyped; with encryption
        // on, that data is the encrypted string.
        return new Gson().fromJson(call(new Runnable() {
            public void run() {
                ParamUtils param = new ParamUtils();
                param.addBizParam("login_id", account);
                param.addBizParam("psw", psw);
                param.addBizParam("user_login_type", 2);
                param.addBizParam("check_type", 1);
                // Asks for encrypted data; the first test expects is_encrypt 1 and decrypts data
                // with the HTTP secret.
                param.setSecret(true);
                engine.doPost(UrlUtils.getUrl("userLogin"), param, 2000);
            }
        }), RespEntity.class);
    }

    @Test
    public void signsInAndGetsTheAccountsUserInfo() throws Exception {
        authorise("zhangwei", "zw123456");
        assertEquals(2024, observer.current);
        RespEntity<?> loginData = login("zhangwei", "zw123456");
        assertEquals(0, loginData.getCode());
        assertEquals(1, loginData.getIs_encrypt());
        // Decrypted with the android_sign secret that authorise stored, then mapped to UserInfo.
        UserInfo user = new Gson().fromJson(AESUtils.decrypt(loginData.getData().toString(), UrlUtils.getHttpSecret()), UserInfo.class);
        assertEquals("U1001", user.getUser_id());
        assertEquals("张伟", user.getTrue_name());
        assertEquals("13800001001", user.getMobile_phone());
    }

    @Test
    public void aWrongPasswordOrAnEmptyAccountGetsTheRepliesMessage() throws Exception {
        // With an empty account, user_auth itself refuses with code 1002, so login is never
        // attempted.
        JSONObject noAccount = authorise("", "ln654321");
        assertEquals(1002, noAccount.getInt("code"));
        assertEquals("账号不存在", noAccount.getString("msg"));
        // A wrong password still passes user_auth, and its result is ignored; only userLogin
        // answers 1003 with null data.
        authorise("lina", "wrong");
        RespEntity<?> loginData = login("lina", "wrong");
        assertEquals(1003, loginData.getCode());
        assertEquals("密码错误", loginData.getMsg());
        assertNull(loginData.getData());
    }

    @Test
    public void signsInWithTheCodeSentToThePhone() throws Exception {
        // An empty password: this account signs in by phone code instead.
        authorise("wangfang", "");
        final ParamUtils param = new ParamUtils();
        param.addBizParam("sms_type", 20);
        param.addBizParam("mobile_phone", "13800001003");
        assertEquals(true, Parser.isSuccess(call(new Runnable() {
            public void run() {
                engine.doPostParams(UrlUtils.getUrl("getverifycode"), param, 2007);
            }
        })));
        final ParamUtils code = new ParamUtils();
        code.addBizParam("login_id", "13800001003");
        code.addBizParam("psw", "");
        code.addBizParam("user_login_type", 2);
        code.addBizParam("check_type", 2);
        // Chooses a code sure to differ from the one sent: if the server sent 000000 the test
        // sends 111111, and otherwise it sends 000000.
        code.addBizParam("phone_code", "000000".equals(server.verifyCodes.get("13800001003")) ? "111111" : "000000");
        // The same Runnable runs twice; code is changed between the runs, so the second run sends
        // the real code.
        Runnable login = new Runnable() {
            public void run() {
                engine.doPost(UrlUtils.getUrl("userLogin"), code, 2006);
            }
        };
        assertEquals("验证码错误", Parser.toRespEntity(call(login), UserInfo.class).getMsg());
        code.addBizParam("phone_code", server.verifyCodes.get("13800001003"));
        RespEntity<UserInfo> infos = Parser.toRespEntity(call(login), UserInfo.class);
        assertEquals(0, infos.getCode());
        assertEquals("U1003", infos.getData().getUser_id());
    }

    @Test
    public void theServerDownIsANetworkError() throws Exception {
        // Stopped before any request, so no authorise is needed; the connection fails first.
        server.stop();
        call(new Runnable() {
            public void run() {
                engine.doPostParams(UrlUtils.getUrl("getverifycode"), new ParamUtils(), 2007);
            }
        });
        assertEquals(Integer.valueOf(ProtocalEngineObserver.ERROR_NETWORK), observer.error);
        assertEquals(2007, observer.current);
    }

    @Test
    public void anObserverThatCannotReadTheReplyGetsAParseError() throws Exception {
        // The observer throws on the first reply it gets, and the request code 2007 is still
        // reported with the error.
        observer.failOnReply = true;
        call(new Runnable() {
            public void run() {
                engine.doPostParams(UrlUtils.getUrl("upgrade"), new ParamUtils(), 2007);
            }
        });
        assertEquals(Integer.valueOf(ProtocalEngineObserver.ERROR_PARSE_DATA), observer.error);
        assertEquals(2007, observer.current);
    }
}
