package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Stand-in for the Baidu speech recogniser (a cloud service with a microphone; not served). There
 * is no microphone: what it hears is the text a caller hands to {@link #hear(String)} during a
 * session. A session reports, on the main thread, ready (status 0) and speech start (2); when the
 * speaker finishes ({@link #speakFinish()}, or {@link #SPEECH_MS} ms after the start) it reports
 * speech end (4) and then the heard text as the result (5), or the client error "no speech" when
 * nothing was heard. {@link #stopVoiceRecognition()} ends the session with no result.
 */
public class VoiceRecognitionClient {
    public static final int STATUS_READY = 0;
    public static final int STATUS_SPEECH_START = 2;
    public static final int STATUS_SPEECH_END = 4;
    public static final int STATUS_FINISH = 5;
    public static final int ERROR_CLIENT = 0x20000;
    public static final int ERROR_CLIENT_NO_SPEECH = 0x20002;
    public static final long SPEECH_MS = 3000;

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object arg);

        void onError(int type, int errorCode);

        void onNetworkStatusChange(int status, Object arg);
    }

    private static VoiceRecognitionClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceClientStatusChangeListener listener;
    private String heard;

    private final Runnable endOfSpeech = new Runnable() {
        @Override public void run() {
            speakFinish();
        }
    };

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    /**
     * Ignored in this stub; the real client signs in to the recognition service with these keys.
     */
    public void setTokenApis(String apiKey, String secretKey) {
    }

    /**
     * Always 0 in this stub; the real client reports the microphone's current sound level.
     */
    public int getCurrentDBLevelMeter() {
        return 0;
    }

    /** What the speaker says in the running session (the stand-in's microphone). */
    public void hear(String text) {
        heard = text;
    }

    /** Returns 0: the session starts. */
    public int startVoiceRecognition(final VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        handler.removeCallbacksAndMessages(null);
        this.listener = listener;
        heard = null;
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onClientStatusChange(STATUS_READY, null);
                listener.onClientStatusChange(STATUS_SPEECH_START, null);
            }
        });
        handler.postDelayed(endOfSpeech, SPEECH_MS);
        return 0;
    }

    public void stopVoiceRecognition() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void speakFinish() {
        VoiceClientStatusChangeListener l = listener;
        if (l == null) {
            return;
        }
        stopVoiceRecognition();
        String text = heard;
        heard = null;
        l.onClientStatusChange(STATUS_SPEECH_END, null);
        if (text == null || text.isEmpty()) {
            l.onError(ERROR_CLIENT, ERROR_CLIENT_NO_SPEECH);
        } else {
            l.onClientStatusChange(STATUS_FINISH, Collections.singletonList(Collections.singletonList(new Candidate(text))));
        }
    }
}
