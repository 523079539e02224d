/*
 * Forwards each speech-synthesis call unchanged to a TtsSpeaker built from the context and key
 * pair; the manager keeps no state besides that player.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.c.TtsPlayer;
import com.brabevio.androidsdk.c.TtsSpeaker;

/**
 * 语音合成管理
 */
public class TTSManager {

	private TtsPlayer synthesizer;

	public TTSManager(Context context, String ApiKey, String Secret) {
		synthesizer = new TtsSpeaker(context, ApiKey, Secret);
	}

	public void setTTSListener(TTSListener listener) {
		synthesizer.setListener(listener);
	}

	/**
	 * The returned int is whatever the player's speak call returns for this text.
	 */
	public int startTTS(String text) {
		return synthesizer.speak(text);
	}

	public void pauseTTS() {
		synthesizer.pause();
	}

	public void resumeTTS() {
		synthesizer.resume();
	}

	public void stopTTS() {
		synthesizer.stop();
	}

	public void cancelTTS() {
		synthesizer.cancel();
	}
}
