/*
 * Keeps session state in one SharedPreferences file: session id, client id, auth flag, user id,
 * router urls and a fatal-sdk flag. init must run before any other method, because prefs starts
 * null and every accessor dereferences it. Writes use commit, which stores the value
 * synchronously, so the next read sees it. Each getter has a default of 0, an empty string or
 * false.
 */
package com.zenririo.tcsdk.voc.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenririo.tcsdk.voc.log.UuidUtils;

/**
 * 会话状态存储
 */
public class SessionStore {
	private static SharedPreferences prefs=null;
	
	public static void init(Context context){
		// Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
		prefs=context.getSharedPreferences("sp_name_in_user_module_share_holder", 0);
	}
	
	/**
	 * 获取从服务端同步的sessionid,初始值为0
	 */
	public static long getSessionId(){
		return prefs.getLong("sdk_prefix_sessionid", 0);
	}


	
	/**
	 * 设置clientId
	 */
	public static void saveClientId(String clientId){
		prefs.edit().putString("clientid", clientId).commit();
	}
	
	/**
	 * 获取clientId,未定义则生成并保存一个新值
	 */
	public static String getClientId(){
		String clientId=prefs.getString("clientid", "");
		// On a fresh store the first call generates and saves a random id, and every later call
		// returns that same id.
		if(clientId.contentEquals("")){
			clientId=UuidUtils.randomUuid(true);
			saveClientId(clientId);
		}
		return clientId;
	}
	
	/**
	 * 保存sessionid
	 */
	public static void saveSessionId(long sessionId){
		prefs.edit().putLong("sdk_prefix_sessionid", sessionId).commit();
	}
	
	/**
	 * 获取fatalsdkbool标记,初始值为false
	 */
	public static boolean isFatalSdk(){
		return prefs.getBoolean("fatalsdkbool", false);
	}
	
	
	/**
	 * 保存用户认证标记
	 */
	public static void saveAuth(boolean isAuth){
		prefs.edit().putBoolean("auth", isAuth).commit();
	}
	
	/**
	 * 用户是否已认证
	 */
	public static boolean isAuthed(){
		return prefs.getBoolean("auth", false);
	}
	
	/**
	 * 保存userId
	 */
	public static void saveUserId(String userId){
		prefs.edit().putString("userid", userId).commit();
	}
	
	/**
	 * 获取路由查询地址（逗号分隔）,未设置则返回空字符串
	 */
	public static String getRouterUrls(){
		return prefs.getString("router_urls", "");
	}
	
	/**
	 * 获取用户编号,未保存则返回空字符串
	 */
	public static String getUserId(){
		return prefs.getString("userid", "");
	}
}
