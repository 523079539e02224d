/*
 * Drives ChatRobotActivity against a local RobotServer built with the app's robot key and secret.
 * ApiClient.serverUrl is static, so the test points it at that server and tearDown restores the
 * saved default. Replies arrive off the main thread, so awaitMessages and awaitToast idle the main
 * looper in 5 ms steps until the list or the toast matches. Spoken output lasts
 * SpeechSynthesizer.STEP_MS per character and voice input resolves after
 * VoiceRecognitionClient.SPEECH_MS; the tests advance the looper clock by these amounts with
 * idleFor.
 */
package com.velvitro.smarteducation.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.brabevio.androidsdk.d.ApiClient;
import com.velvitro.smarteducation.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.robot.RobotServer;

/** Chatting with the robot stand-in, typed and spoken. */
@RunWith(RobolectricTestRunner.class)
public class ChatRobotActivityTest {
    /**
     * Captured when the test object is built, before setUp changes the static field, so tearDown
     * can put it back.
     */
    private final String defaultUrl = ApiClient.serverUrl;
    private RobotServer server;
    private ChatRobotActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new RobotServer(RuntimeEnvironment.getApplication().getString(R.string.robot_api_key),
                RuntimeEnvironment.getApplication().getString(R.string.robot_secret));
        ApiClient.serverUrl = server.url();
        screen = Robolectric.buildActivity(ChatRobotActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiClient.serverUrl = defaultUrl;
    }

    private ListAdapter messages() {
        return ((ListView) screen.findViewById(R.id.robot_messages)).getAdapter();
    }

    private void awaitMessages(int count) throws InterruptedException {
        // At most 2000 rounds of 5 ms, about ten seconds. The exact count is asserted afterwards,
        // so too few or too many messages both fail.
        for (int i = 0; i < 2000 && messages().getCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(count, messages().getCount());
    }

    private void awaitToast(String toast) throws InterruptedException {
        for (int i = 0; i < 2000 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTypedQuestionGetsTheRobotsReplyShownAndSpoken() throws Exception {
        ((TextView) screen.findViewById(R.id.robot_input)).setText("今天开会吗？");
        screen.findViewById(R.id.robot_send).performClick();
        // The input box is cleared on send, before any reply has arrived.
        assertEquals("", ((TextView) screen.findViewById(R.id.robot_input)).getText().toString());
        awaitMessages(2);
        // The question is item 0 and the reply item 1. RobotServer.reply computes the same answer
        // that the server sends.
        assertEquals("今天开会吗？", messages().getItem(0));
        String reply = RobotServer.reply("今天开会吗？");
        assertEquals(reply, messages().getItem(1));
        View speaking = screen.findViewById(R.id.robot_speaking);
        // One idle lets the posted speech start, so the speaking indicator shows. After STEP_MS
        // times the reply length (a 10-character reply waits 10 × STEP_MS), the indicator is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, speaking.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechSynthesizer.STEP_MS * reply.length()));
        assertEquals(View.GONE, speaking.getVisibility());
    }

    @Test
    public void aSpokenQuestionIsAsked() throws Exception {
        screen.findViewById(R.id.robot_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While listening, the voice button's label switches to the listening text.
        assertEquals(screen.getString(R.string.robot_listening), ((TextView) screen.findViewById(R.id.robot_voice)).getText().toString());
        VoiceRecognitionClient.getInstance(screen).hear("明天几点上课");
        // The heard text is only delivered once SPEECH_MS has passed on the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VoiceRecognitionClient.SPEECH_MS));
        awaitMessages(2);
        assertEquals("明天几点上课", messages().getItem(0));
        assertEquals(RobotServer.reply("明天几点上课"), messages().getItem(1));
    }

    @Test
    public void anEmptyQuestionSilenceOrARefusedKeyAsksNothing() throws Exception {
        // An empty input only toasts and adds no message.
        screen.findViewById(R.id.robot_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.robot_voice).performClick();
        // If nothing is heard within SPEECH_MS, the screen toasts, restores the button label and
        // asks nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VoiceRecognitionClient.SPEECH_MS));
        assertEquals("没有说话", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.robot_voice), ((TextView) screen.findViewById(R.id.robot_voice)).getText().toString());
        assertEquals(0, messages().getCount());

        server.stop();
        // A server built with a different key and secret refuses the app's own credentials.
        server = new RobotServer("another-key", "another-secret");
        ApiClient.serverUrl = server.url();
        ((TextView) screen.findViewById(R.id.robot_input)).setText("你好");
        screen.findViewById(R.id.robot_send).performClick();
        awaitToast("服务器错误");
        // After the refusal the question stays in the list but no reply is added, so the count is
        // exactly one.
        assertTrue(messages().getCount() == 1);
    }
}
