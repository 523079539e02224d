/*
 * Callback contract for request results: OnProtocalFinished receives the raw reply and the
 * caller's tag, OnProtocalError one of the bit-valued codes below with that tag.
 */
package com.velvitro.smarteducation.http.http;

public interface ProtocalEngineObserver {
	/** 数据请求失败 */
	public static final int ERROR_REQUEST = 1;
	/** 网络错误 */
	public final static int ERROR_NETWORK = 2;
	/** 解析出错 */
	public final static int ERROR_PARSE_DATA = 4;
	/** 无数据*/
	public final static int ERROR_NO_DATA = 8;
	/** 用户名密码错误 */
	public final static int ERROR_USER_PASS = 16;

	public void OnProtocalFinished(Object jsonobj,final int current);
	public void OnProtocalError(int error,final int current) ;
}
