package com.brabevio.androidsdk;

/**
 * Http请求监听器
 */
public interface HttpRequestListener {

	/**
	 * 处理结果
	 * 
	 * @param result
	 */
	public void onSuccess(String result);

	/**
	 * 处理错误
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public void onFail(int errorCode, String errorMsg);

}
