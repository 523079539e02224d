/*
 * Runs TTSManager under Robolectric with a listener that appends each callback to a list as a
 * token. It then advances the paused main looper by set amounts and compares the recorded order of
 * speech events with fixed sequences. The cases are a full run, pause and resume, stop, a new
 * start replacing one in progress, cancel, and empty text.
 */
package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTSManagerTest {
    private final List<String> events = new ArrayList<>();
    private TTSManager tts;

    @Before
    public void setUp() {
        tts = new TTSManager(RuntimeEnvironment.getApplication(), "tts-key", "tts-secret");
        tts.setTTSListener(new TTSListener() {
            @Override public void onSpeechStart() { events.add("start"); }
            @Override public void onSpeechFinish() { events.add("finish"); }
            @Override public void onSpeechPause() { events.add("pause"); }
            @Override public void onSpeechCancel() { events.add("cancel"); }
            @Override public void onSpeechError(int errorCode) { events.add("error:" + errorCode); }
            @Override public void onSpeechProgressChanged() { events.add("progress"); }
        });
    }

    /**
     * Runs the main-looper tasks due within the given virtual time, so pass(0) runs only what is
     * already due, such as the start callback.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void speaksAReplyToTheEnd() {
        // A return of 0 means the text was accepted. One second of virtual time covers the whole
        // short utterance, which is expected to report progress twice between start and finish.
        assertEquals(0, tts.startTTS("你好"));
        pass(1000);
        assertEquals(Arrays.asList("start", "progress", "progress", "finish"), events);
    }

    @Test
    public void pauseResumeStopCancelAndANewStart() {
        tts.startTTS("你好世界");
        pass(0);
        tts.pauseTTS();
        pass(1000);
        tts.resumeTTS();
        pass(150);
        tts.stopTTS();
        pass(1000);
        // After the resume, 150 ms allow one progress event before stopTTS, and a stop is expected
        // to report cancel rather than finish.
        assertEquals(Arrays.asList("start", "pause", "progress", "cancel"), events);

        events.clear();
        tts.startTTS("早上好");
        pass(0);
        // A second start while speaking is expected to cancel the first utterance before starting
        // again. The pauseTTS after cancelTTS adds no event.
        tts.startTTS("再见");
        pass(0);
        tts.cancelTTS();
        tts.pauseTTS();
        pass(1000);
        assertEquals(Arrays.asList("start", "cancel", "start", "cancel"), events);
    }

    @Test
    public void stopAfterAPauseEndsTheSpeechForGood() {
        tts.startTTS("你好世界");
        pass(0);
        tts.pauseTTS();
        tts.stopTTS();
        tts.resumeTTS();
        pass(1000);
        assertEquals(Arrays.asList("start", "pause", "cancel"), events);
    }

    @Test
    public void emptyTextIsAnError() {
        tts.startTTS("");
        pass(1000);
        assertEquals(Arrays.asList("error:1"), events);
    }
}
