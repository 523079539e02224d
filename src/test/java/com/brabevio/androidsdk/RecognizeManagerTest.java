/*
 * Drives RecognizeManager and BaiduRecognizeClient under Robolectric, recording each listener
 * callback as a string in events and comparing the whole sequence. Time moves only through pass,
 * which advances the main looper's clock, so delayed callbacks fire exactly when a test allows.
 * hear gives the recognition client spoken words, and the result arrives once
 * VoiceRecognitionClient.SPEECH_MS has passed.
 */
package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.brabevio.androidsdk.recognizer.BaiduRecognizeClient;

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
public class RecognizeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one tag, with the text included for results and errors, so both the
     * order and the count of callbacks are checked.
     */
    private final RecognizeListener recorder = new RecognizeListener() {
        @Override public void onRecognizeResult(String result) { events.add("result:" + result); }
        @Override public void onStartRecognize() { events.add("start"); }
        @Override public void onRecordStart() { events.add("recordStart"); }
        @Override public void onRecordEnd() { events.add("recordEnd"); }
        @Override public void onVolumeChange(int volume) { events.add("volume"); }
        @Override public void onRecognizeError(String error) { events.add("error:" + error); }
    };
    private RecognizeManager recognizer;

    @Before
    public void setUp() {
        recognizer = new RecognizeManager(context, "asr-key", "asr-secret");
        recognizer.setVoiceRecognizeListener(recorder);
    }

    private static void pass(long millis) {
        // idleFor runs every main-looper task that falls due within millis, so pass(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void hearsWhatIsSaid() {
        assertEquals(0, recognizer.startRecognize());
        // This runs whatever startRecognize posted before any speech is heard.
        pass(0);
        VoiceRecognitionClient.getInstance(context).hear("明天开会吗");
        pass(VoiceRecognitionClient.SPEECH_MS);
        assertEquals(Arrays.asList("start", "recordStart", "recordEnd", "result:明天开会吗"), events);
    }

    @Test
    public void cancelAndStopDropTheSpeechSilenceIsAnError() {
        // There are three rounds: speech cut off by cancleRecognize, speech cut off by
        // stopRecognize, and then silence. Only the silent round ends, with recordEnd and an
        // error, so neither cancel nor stop delivers a result.
        recognizer.startRecognize();
        pass(0);
        VoiceRecognitionClient.getInstance(context).hear("你好");
        recognizer.cancleRecognize();
        recognizer.startRecognize();
        pass(0);
        VoiceRecognitionClient.getInstance(context).hear("再见");
        recognizer.stopRecognize();
        pass(VoiceRecognitionClient.SPEECH_MS);
        // There is no hear call this time: after SPEECH_MS of silence the recognizer reports an
        // error.
        recognizer.startRecognize();
        pass(VoiceRecognitionClient.SPEECH_MS);
        assertEquals(Arrays.asList("start", "recordStart",
                "start", "recordStart",
                "start", "recordStart", "recordEnd", "error:没有说话"), events);
    }

    @Test
    public void engineResultsAndErrorsBecomeTexts() {
        // The engine callbacks are called directly, without starting recognition, to check how
        // status and error codes become listener texts.
        BaiduRecognizeClient client = new BaiduRecognizeClient(context, "asr-key", "asr-secret");
        client.setRecognizeListener(recorder);
        client.onClientStatusChange(5, Arrays.asList("甲", "乙"));
        // An empty result list is reported as a null result.
        client.onClientStatusChange(5, new ArrayList<>());
        client.onError(196608, 196609);
        client.onError(262144, 262149);
        client.onError(327680, 339972);
        // These last three calls add only one bare error entry between them, so two of them never
        // reach the listener.
        client.onError(131072, 1);
        client.onError(262144, 1);
        client.onError(1, 1);
        assertEquals(Arrays.asList("result:甲", "result:null", "error:录音设备不可用", "error:连接超时",
                "error:认证失败", "error:"), events);
    }
}
