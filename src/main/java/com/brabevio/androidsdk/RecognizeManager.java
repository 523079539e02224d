/*
 * Forwards speech recognition calls to a BaiduRecognizeClient built from the context and key pair;
 * the manager holds no state of its own besides that engine.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.recognizer.BaiduRecognizeClient;
import com.brabevio.androidsdk.recognizer.RecognizeEngine;

/**
 * 语音识别管理
 */
public class RecognizeManager {

	private RecognizeEngine recognizer;

	public RecognizeManager(Context context, String ApiKey, String Secret) {
		recognizer = new BaiduRecognizeClient(context, ApiKey, Secret);
	}

	public void cancleRecognize() {
		recognizer.cancelRecognize();
	}

	public void stopRecognize() {
		recognizer.stopRecognize();
	}

	public void setVoiceRecognizeListener(RecognizeListener listener) {
		recognizer.setRecognizeListener(listener);
	}

	/**
	 * Returns the engine's start result unchanged; the engine first stops any session it marks as
	 * running.
	 */
	public int startRecognize() {
		return recognizer.startRecognize();
	}

}
