/*
 * Drives the app's HTTP layer against a BackendServer started for each test. HttpUtils sends the
 * request, ParamUtils builds the parameters, UrlUtils resolves call names to addresses, and Parser
 * reads the reply envelope. setUp writes the server address to the default preferences under
 * auth_host before AppLoader.setUrlApi reads it. authorise() must run before signed calls, because
 * it replaces the host, secrets and ids in the shared UrlApi with the values the server returns.
 * send() turns the asynchronous callback into a return value by pumping the main looper.
 */
package com.velvitro.smarteducation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.util.Tools;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The requests every screen makes, through HttpUtils, ParamUtils and Parser, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * Started in setUp and stopped in tearDown; one test also stops it partway through to see a
     * failed connection.
     */
    private BackendServer server;

    /**
     * Its field names match the keys in the upgrade reply's data, which Parser fills by name.
     */
    static class Version {
        String ver;
        int upgrade_type;
        String url;
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // commit() writes synchronously, so setUrlApi on the next line already sees the new host.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auth_host", server.url()).commit();
        AppLoader.setUrlApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends as the screens do and runs the main thread until the callback comes; a failure comes back as "failed <code>". */
    static ResponseInfo<String> send(HttpMethod method, String url, RequestParams params) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its result; the entry stays
        // null until a callback runs.
        final Object[] answer = new Object[1];
        new HttpUtils().send(method, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answer[0] = responseInfo;
            }

            public void onFailure(HttpException error, String msg) {
                // A failure becomes a ResponseInfo whose text is "failed " plus the exception code
                // and whose statusCode is that code; with the server stopped the test expects 0
                // here.
                answer[0] = new ResponseInfo<String>("failed " + error.getExceptionCode(), error.getExceptionCode());
            }
        });
        // The callback is delivered on the main looper, so it only runs when idle() is called.
        // This allows up to 1000 rounds of at least 5 ms each; on a timeout send returns null and
        // the caller's dereference fails.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        @SuppressWarnings("unchecked")
        ResponseInfo<String> info = (ResponseInfo<String>) answer[0];
        return info;
    }

    /** The authorisation LoginActivity1 makes, keeping the roots and credentials it answers. */
    static void authorise(String loginId) throws Exception {
        // The same timestamp is placed in the URL and folded into the token, so the two agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The token is the token parameters AES-encrypted under the current HTTP secret; line
        // breaks are removed so it fits in one query value.
        String token = AESUtils.encrypt(ParamUtils.getTokenParams(timestamp).toString(), AppLoader.getUrlApi().getHttpSecret()).replaceAll("[\r\n]", "");
        // The token is built before infoHttp, and the UrlApi is read after it, so the URL carries
        // whatever host, app id and user id that call leaves in place.
        AppLoader.infoHttp();
        UrlApi api = AppLoader.getUrlApi();
        String url = api.getHost() + "/v1/app/user_auth?mt=0&app_id=" + api.getAppID() + "&apptimestamp=" + timestamp
                + "&token=" + token + "&user_id=" + api.getUserId();
        ParamUtils param = new ParamUtils();
        param.addBizParam("login_id", loginId);
        // In the user_auth envelope, success is code 200; the other calls here treat code 0 as
        // success.
        JSONObject auth = new JSONObject(send(HttpMethod.POST, url, param.getAuthRequestParams()).result);
        assertEquals(200, auth.getInt("code"));
        JSONObject data = auth.getJSONObject("data");
        // These values overwrite the shared UrlApi, so every later UrlUtils.getUrl and signature
        // in this test uses the returned BaseUrl and credentials; setUp resets them for the next
        // test.
        api.setHost(data.getJSONObject("url_address").getString("BaseUrl"));
        api.setHttpSecret(data.getJSONObject("user_info").getString("android_sign"));
        api.setUserId(data.getJSONObject("user_info").getString("android_user_id"));
        api.setSecret(data.getJSONObject("user_info").getString("android_pwd"));
        api.setAppID(data.getString("app_id"));
        api.setComp_id(data.getString("comp_id"));
    }

    @Test
    public void aScreensRequestIsReadByParser() throws Exception {
        authorise("lina");
        ParamUtils param = new ParamUtils();
        param.addBizParam("sms_type", 13);
        param.addBizParam("user_id", "U1002");
        param.addBizParam("mobile_phone", "13800001002");
        ResponseInfo<String> sent = send(HttpMethod.POST, UrlUtils.getUrl("getverifycode"), param.getRequestParams());
        assertTrue(Parser.isSuccess(sent));
        assertEquals("验证码已发送", Parser.getMsg(sent.result));
        // The server keeps the code it sent, keyed by phone number, which is how this test sees
        // that the SMS was requested.
        assertTrue(server.verifyCodes.containsKey("13800001002"));

        // The user id is passed into the call's address, and the reply's data is a plain string
        // URL: the server's sso path with that uid and a ticket.
        ResponseInfo<String> sso = send(HttpMethod.GET, UrlUtils.getUrl("ssoLogin", "U1002"), ParamUtils.getBaseRequestParams());
        assertTrue(Parser.toDataEntity(sso, String.class).startsWith(server.url() + "/cloud/sso?uid=U1002&ticket="));

        // The same parameters are reused with an unregistered number, which the server refuses
        // with code 1002.
        param.addBizParam("mobile_phone", "13900000000");
        ResponseInfo<String> unknown = send(HttpMethod.POST, UrlUtils.getUrl("getverifycode"), param.getRequestParams());
        assertFalse(Parser.isSuccess(unknown));
        assertEquals(1002, Parser.getErrorCode(unknown));
        assertEquals("手机号未注册", Parser.getMsg(unknown.result));
    }

    @Test
    public void theUpgradeCheckAnswersTheHeldVersionToAnOlderBuild() throws Exception {
        authorise("zhangwei");
        ParamUtils param = new ParamUtils();
        param.addBizParam("app_id", UrlUtils.getAppID());
        param.addBizParam("app_type", "1");
        // Build 0 is older than any build the server holds, so the server answers with its held
        // version.
        param.addBizParam("build_ver", 0);
        param.addBizParam("channel_code", "");
        ResponseInfo<String> older = send(HttpMethod.POST, UrlUtils.getUrl("upgrade"), param.getRequestParams());
        assertTrue(Parser.isSuccess(older));
        Version version = Parser.toDataEntity(older, Version.class);
        assertEquals("1.0", version.ver);
        assertEquals(22, version.upgrade_type);
        assertEquals(server.url() + "/files/smarteducation-1.0.apk", version.url);

        // Sending the app's own version code makes the server refuse with an already-latest
        // message, so isSuccess is false.
        param.addBizParam("build_ver", Tools.getVersionCode(RuntimeEnvironment.getApplication()));
        ResponseInfo<String> current = send(HttpMethod.POST, UrlUtils.getUrl("upgrade"), param.getRequestParams());
        assertFalse(Parser.isSuccess(current));
        assertEquals("已是最新版本", Parser.getMsg(current.result));
    }

    @Test
    public void aRequestWithoutAValidTokenIsRefused() throws Exception {
        authorise("zhangwei");
        // After a successful authorise, only the secret is spoiled, so the request reaches the
        // server but its signature check fails with code 401.
        AppLoader.getUrlApi().setSecret("not-the-secret");
        ResponseInfo<String> refused = send(HttpMethod.POST, UrlUtils.getUrl("upgrade"), new ParamUtils().getRequestParams());
        assertEquals(401, Parser.getErrorCode(refused));
        assertEquals("签名无效", Parser.getMsg(refused.result));

        // An unknown call path comes back with HTTP status 404 rather than an envelope.
        ResponseInfo<String> noCall = send(HttpMethod.GET, server.url() + "/v1/app/nosuchcall", ParamUtils.getBaseRequestParams());
        assertEquals(404, noCall.statusCode);
        // With the server gone the connection fails, and send's failure branch reports statusCode
        // 0.
        server.stop();
        assertEquals(0, send(HttpMethod.GET, UrlUtils.getUrl("upgrade"), ParamUtils.getBaseRequestParams()).statusCode);
    }

    @Test
    public void parserReadsListsAndTextAndRefusesWhatIsNoEnvelope() {
        String list = "{\"code\":0,\"msg\":\"成功\",\"data\":[{\"ver\":\"1\"},{\"ver\":\"2\"}]}";
        // Each element of the data array becomes one Version, in order, so index 1 holds "2".
        List<Version> versions = Parser.toListEntity(new ResponseInfo<String>(list, 200), Version.class);
        assertEquals(2, versions.size());
        assertEquals("2", versions.get(1).ver);
        // Asked for String data, the parser keeps the array as raw JSON text.
        RespEntity<String> asText = Parser.toRespEntity(list, String.class);
        assertEquals(0, asText.getCode());
        assertEquals("[{\"ver\":\"1\"},{\"ver\":\"2\"}]", asText.getData());

        // A body that is not JSON gives isSuccess false, error code -1 and null for both msg and
        // data, with no exception thrown.
        String page = "<html>502 Bad Gateway</html>";
        assertFalse(Parser.isSuccess(page));
        assertEquals(-1, Parser.getErrorCode(new ResponseInfo<String>(page, 200)));
        assertNull(Parser.getMsg(page));
        assertNull(Parser.toDataEntity(page, Version.class));
    }
}
