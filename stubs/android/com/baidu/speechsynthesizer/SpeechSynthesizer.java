package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * Stand-in for the Baidu speech synthesizer (a cloud service with a native engine and a speaker;
 * not served). It makes no sound: for the text it is given it reports, on the main thread, start,
 * one progress step per character every {@link #STEP_MS} ms and finish; it can be paused, resumed
 * and cancelled. Empty text is reported as an error.
 */
public class SpeechSynthesizer {
    public static final int ERROR_EMPTY_TEXT = 1;
    public static final long STEP_MS = 100;

    private final SpeechSynthesizerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String text;
    private int spoken;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override public void run() {
            spoken++;
            listener.onSpeechProgressChanged(SpeechSynthesizer.this, spoken * 100 / text.length());
            if (spoken < text.length()) {
                handler.postDelayed(this, STEP_MS);
            } else {
                text = null;
                listener.onSpeechFinish(SpeechSynthesizer.this);
            }
        }
    };

    public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the real synthesizer signs in to its cloud service with these keys.
     */
    public void setApiKey(String apiKey, String secretKey) {
    }

    /**
     * Ignored here; the real synthesizer plays its audio on the given Android audio stream.
     */
    public void setAudioStreamType(int streamType) {
    }

    /**
     * Ignored here; the real synthesizer takes its synthesis settings through these key and value
     * pairs.
     */
    public void setParam(String key, String value) {
    }

    /** Returns 0 when speaking starts, else the error code that is also reported. */
    public int speak(final String text) {
        handler.removeCallbacksAndMessages(null);
        this.text = null;
        paused = false;
        if (text == null || text.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onError(SpeechSynthesizer.this, new SpeechError(ERROR_EMPTY_TEXT, "text is empty"));
                }
            });
            return ERROR_EMPTY_TEXT;
        }
        this.text = text;
        spoken = 0;
        handler.post(new Runnable() {
            @Override public void run() {
                listener.onStartWorking(SpeechSynthesizer.this);
                listener.onSpeechStart(SpeechSynthesizer.this);
                handler.postDelayed(step, STEP_MS);
            }
        });
        return 0;
    }

    public void pause() {
        if (text != null && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            listener.onSpeechPause(this);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            listener.onSpeechResume(this);
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void cancel() {
        if (text != null) {
            handler.removeCallbacksAndMessages(null);
            text = null;
            paused = false;
            listener.onCancel(this);
        }
    }
}
