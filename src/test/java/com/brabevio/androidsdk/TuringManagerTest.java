/*
 * Sends questions through TuringManager to a RobotServer that holds a known key and secret, then
 * checks the single success or failure callback. setUp points the static ApiClient.serverUrl at
 * that server and tearDown restores it, because that field is shared by every test in the process.
 */
package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brabevio.androidsdk.d.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class TuringManagerTest {
    private RobotServer server;
    /**
     * This is read when the test instance is built, before setUp replaces the URL, so tearDown can
     * put the default back.
     */
    private final String defaultUrl = ApiClient.serverUrl;

    @Before
    public void setUp() throws Exception {
        server = new RobotServer("robot-key", "robot-secret");
        ApiClient.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiClient.serverUrl = defaultUrl;
    }

    /** Asks the robot and waits for the one callback: "ok:" + result or "fail:" + code + ":" + message. */
    private static String ask(String key, String secret, String text) throws Exception {
        // A one-element array lets the anonymous listener store the answer, since captured locals
        // must be effectively final.
        final String[] answer = {null};
        TuringManager manager = new TuringManager(RuntimeEnvironment.getApplication(), key, secret);
        manager.setUniqueID("user-1");
        manager.setHttpRequestListener(new HttpRequestListener() {
            @Override public void onSuccess(String result) {
                answer[0] = "ok:" + result;
            }

            @Override public void onFail(int errorCode, String errorMsg) {
                answer[0] = "fail:" + errorCode + ":" + errorMsg;
            }
        });
        manager.requestTuring(text);
        // The loop waits on the wall clock for up to 10 s. Each turn idles the main looper so
        // callbacks posted to it can run, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", answer[0]);
        return answer[0];
    }

    @Test
    public void theRobotAnswersTheQuestion() throws Exception {
        String answer = ask("robot-key", "robot-secret", "今天星期几？");
        JSONObject json = new JSONObject(answer.substring("ok:".length()));
        // A success result is the server's JSON, carrying code OK and the text that
        // RobotServer.reply gives for the question.
        assertEquals(RobotServer.OK, json.getInt("code"));
        assertEquals(RobotServer.reply("今天星期几？"), json.getString("text"));
    }

    @Test
    public void aWrongKeyOrSecretOrAnEmptyQuestionFails() throws Exception {
        // A wrong key or a wrong secret gives 401 and an empty question gives 400, all with the
        // same message.
        assertEquals("fail:401:服务器错误", ask("other-key", "robot-secret", "你好"));
        assertEquals("fail:401:服务器错误", ask("robot-key", "other-secret", "你好"));
        assertEquals("fail:400:服务器错误", ask("robot-key", "robot-secret", ""));
    }

    @Test
    public void aWrongPathOrNoServerFails() throws Exception {
        ApiClient.serverUrl = server.url() + "/none";
        assertEquals("fail:404:接口错误", ask("robot-key", "robot-secret", "你好"));
        // The URL is restored before the server stops, so the last failure comes only from no
        // server answering, and that is reported as code 0.
        ApiClient.serverUrl = server.url();
        server.stop();
        assertEquals("fail:0:请检查网络连接", ask("robot-key", "robot-secret", "你好"));
    }
}
