package com.brabevio.androidsdk;

/**
 * 语音合成监听
 */
public interface TTSListener {

	/**
	 * 开始播放
	 */
	public void onSpeechStart();

	/**
	 * 播放结束
	 */
	public void onSpeechFinish();

	/**
	 * 播放暂停
	 */
	public void onSpeechPause();

	/**
	 * 播放被打断
	 */
	public void onSpeechCancel();

	/**
	 * 播放失败
	 */
	public void onSpeechError(int errorCode);

	/**
	 * 播放进度改变
	 */
	public void onSpeechProgressChanged();
}
