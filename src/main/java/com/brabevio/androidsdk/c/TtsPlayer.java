/*
 * Base class for speech players. It holds the playing flag that subclasses test before stop, pause
 * or resume, and the TTSListener that receives playback events.
 */
package com.brabevio.androidsdk.c;

import com.brabevio.androidsdk.TTSListener;

/**
 * TTS播放器
 */
public abstract class TtsPlayer {

	protected boolean playing;
	protected TTSListener listener;

	public final void setListener(TTSListener listener) {
		this.listener = listener;
	}

	public final void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public abstract int speak(String text);

	public abstract void stop();

	public abstract void cancel();

	public abstract void pause();

	public abstract void resume();
}
