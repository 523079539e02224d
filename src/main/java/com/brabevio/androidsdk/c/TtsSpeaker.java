/*
 * Adapts a Baidu SpeechSynthesizer to the TtsPlayer controls. Voice parameters are set once in the
 * constructor. Each control call keeps the inherited playing flag in step with the synthesizer.
 * pause and resume act only when that flag allows.
 */
package com.brabevio.androidsdk.c;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

/**
 * 百度TTS播放语音
 */
public final class TtsSpeaker extends TtsPlayer {

	private SpeechSynthesizer synthesizer;
	private SpeechSynthesizerListener listener2;

	public TtsSpeaker(Context context, String apiKey, String secretKey) {
		// The listener is built first because the synthesizer's constructor takes it.
		this.listener2 = new TtsListenerAdapter(this);
		this.synthesizer = new SpeechSynthesizer(context, "holder", listener2);
		this.synthesizer.setApiKey(apiKey, secretKey);
		// Routes speech through the music stream, so the media volume sets its loudness.
		this.synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		synthesizer.setParam("per", "0");
		synthesizer.setParam("vol", "5");
		synthesizer.setParam("spd", "5");
		synthesizer.setParam("pit", "5");
		synthesizer.setParam("aue", "1");
		synthesizer.setParam("rate", "4");
	}

	@Override
	public final int speak(String text) {
		// Cancels any current speech first so new text replaces it instead of overlapping; the
		// synthesizer's return code passes through unchanged.
		stop();
		return synthesizer.speak(text);
	}

	@Override
	public final void stop() {
		// Cancels paused speech too: a pause has already cleared playing.
		synthesizer.cancel();
		setPlaying(false);
	}

	@Override public final void cancel() {
		synthesizer.cancel();
		setPlaying(false);
	}

	@Override public final void pause() {
		// Repeated pause calls do nothing once playing is false.
		if (playing) {
			synthesizer.pause();
			setPlaying(false);
		}
	}

	@Override public final void resume() {
		if (!playing) {
			synthesizer.resume();
			setPlaying(true);
		}
	}

}
