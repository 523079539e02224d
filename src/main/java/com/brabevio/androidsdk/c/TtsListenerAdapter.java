/*
 * Receives the Baidu synthesizer's callbacks for one TtsSpeaker. It keeps that speaker's playing
 * flag in step with start, pause, finish, error and cancel events, and passes each of those events
 * on to the speaker's TTSListener when one is set. Callbacks for synthesis data, buffering, resume
 * and engine start are accepted and ignored.
 */
package com.brabevio.androidsdk.c;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 百度TTS播放语音的回调适配类
 */
final class TtsListenerAdapter implements SpeechSynthesizerListener {

	/**
	 * The speaker whose playing flag and listener this adapter updates. Here listener is
	 * TtsPlayer's TTSListener, which this class can reach because both share a package.
	 */
	private TtsSpeaker speaker;

	TtsListenerAdapter(TtsSpeaker speaker) {
		this.speaker = speaker;
	}

	@Override public final void onStartWorking(SpeechSynthesizer synthesizer) {}

	@Override
	public final void onSpeechStart(SpeechSynthesizer synthesizer) {
		speaker.setPlaying(true);
		if (speaker.listener != null) {
			speaker.listener.onSpeechStart();
		}
	}

	@Override
	public final void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
		// The progress value is dropped; the listener only learns that progress changed.
		if (speaker.listener != null) {
			speaker.listener.onSpeechProgressChanged();
		}
	}

	@Override
	public final void onSpeechPause(SpeechSynthesizer synthesizer) {
		speaker.setPlaying(false);
		if (speaker.listener != null) {
			speaker.listener.onSpeechPause();
		}
	}

	/**
	 * The playing flag stays as it was here, because TtsSpeaker.resume sets it to true itself.
	 */
	@Override public final void onSpeechResume(SpeechSynthesizer synthesizer) {}

	@Override
	public final void onSpeechFinish(SpeechSynthesizer synthesizer) {
		speaker.setPlaying(false);
		if (speaker.listener != null) {
			speaker.listener.onSpeechFinish();
		}
	}

	@Override
	public final void onError(SpeechSynthesizer synthesizer, SpeechError error) {
		speaker.setPlaying(false);
		if (speaker.listener != null) {
			speaker.listener.onSpeechError(error.errorCode);
		}
	}

	@Override
	public final void onCancel(SpeechSynthesizer synthesizer) {
		speaker.setPlaying(false);
		if (speaker.listener != null) {
			speaker.listener.onSpeechCancel();
		}
	}

	@Override public final void onSynthesizeFinish(SpeechSynthesizer synthesizer) {}

	@Override public final void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] vocoderPkt, boolean isLastPkt) {}

	@Override public final void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {}

}
