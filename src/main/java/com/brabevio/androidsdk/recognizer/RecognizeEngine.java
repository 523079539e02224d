/*
 * Base type for recognition engines, holding the listener and the running flag that subclasses
 * update through setRecognizing while implementing start, stop and cancel.
 */
package com.brabevio.androidsdk.recognizer;

import com.brabevio.androidsdk.RecognizeListener;

/**
 * 语音识别接口
 */
public abstract class RecognizeEngine {

  /**
   * 是否识别中
   */
  protected boolean recognizing;

  /**
   * 语音识别的监听
   */
  protected RecognizeListener listener;

  /**
   * Returns an engine-defined status code from starting a session.
   */
  public abstract int startRecognize();

  public abstract void stopRecognize();

  public abstract void cancelRecognize();

  public final void setRecognizeListener(RecognizeListener listener) {
    this.listener = listener;
  }

  public final boolean isRecognizing() {
    return this.recognizing;
  }

  public final void setRecognizing(boolean recognizing) {
    this.recognizing = recognizing;
  }
}
