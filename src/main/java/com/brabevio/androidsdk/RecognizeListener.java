package com.brabevio.androidsdk;

/**
 * 语音识别监听
 */
public interface RecognizeListener {

	/**
	 * 解析结果
	 * 
	 * @param result
	 */
	public void onRecognizeResult(String result);

	/**
	 * 准备识别
	 */
	public void onStartRecognize();

	/**
	 * 录音开始
	 */
	public void onRecordStart();

	/**
	 * 录音结束
	 */
	public void onRecordEnd();

	/**
	 * 音量大小
	 * 
	 * @param volume
	 */
	public void onVolumeChange(int volume);

	/**
	 * 处理错误
	 */
	public void onRecognizeError(String error);

}
