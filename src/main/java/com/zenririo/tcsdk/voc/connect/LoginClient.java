/*
 * Logs a user in and checks sessions by posting JSON protocol packets through
 * JsonPoster.postEncrypted, then reading the result code at service.rlt.enumcode in the decrypted
 * reply. login sends the auth flag, the credentials, the client id stored in SessionStore and the
 * caller's client id. On a positive code it saves the returned session id and user id in
 * SessionStore. On a code of zero or below it broadcasts an error intent. If the reply marks the
 * user as logged in from another client, login first posts a session check for the new session to
 * the same url. An empty reply or a parse failure yields false.
 */
package com.zenririo.tcsdk.voc.connect;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenririo.tcsdk.util.bytes.Unsigned;
import com.zenririo.tcsdk.protocol.ProtocolPacket;
import com.zenririo.tcsdk.protocol.service.model.body.EmptyBody;
import com.zenririo.tcsdk.protocol.service.model.body.LoginRequest;
import com.zenririo.tcsdk.protocol.message.SessionRequest;
import com.zenririo.tcsdk.voc.conf.AppContextHolder;
import com.zenririo.tcsdk.voc.session.JsonPoster;
import com.zenririo.tcsdk.voc.session.SessionStore;

/**
 * 用户登录客户端
 */
public class LoginClient {

	
	
	/**
	 * 向服务端发起指定session的检查请求
	 * @param url 上送地址
	 * @param sessionId 指定的sessionId
	 * @param userId 用户编号
	 * @return 服务端返回成功即为true
	 */
	private static boolean checkSession(String url,long sessionId,String userId){
		//--check session请求
		String msg=new ProtocolPacket(0,Unsigned.toUnsignedLong(-2097085181),new SessionRequest(sessionId,userId),new EmptyBody()).toJson();
		// postEncrypted returns an empty string for every transport, decryption or non-JSON
		// failure, so emptiness is the only failure signal to test.
		String res=JsonPoster.postEncrypted(url,msg);
		if(res.isEmpty()){
			return false;
		}
		JsonObject js=new JsonParser().parse(res).getAsJsonObject();
		JsonObject service=js.getAsJsonObject("service");
		JsonObject rltObj=service.getAsJsonObject("rlt");
		int enumcode=rltObj.getAsJsonPrimitive("enumcode").getAsInt();
		// Any code of zero or below is a rejection; for example enumcode 1 gives true, while 0 or
		// -1 gives false.
		if(enumcode<=0){
			return false;
		}
		return true;
	}	
	
	/**
	 * 用户登录
	 * @param userId 用户编号
	 * @param userPwd 用户秘钥
	 * @param auth 认证标记
	 * @param url 上送地址
	 * @param clientId 客户端编号
	 * @return 登录成功为true，发生错误则返回false
	 */
	public static boolean login(String userId,String userPwd,boolean auth,String url,String clientId){
		// The login body takes the flag as an int, 1 for true and 0 for false;
		// SessionStore.getClientId in the packet below creates and stores a random id on its first
		// call.
		int authbit=auth?1: 0;	
		//--用户登录请求
		String msg=new ProtocolPacket(0,Unsigned.toUnsignedLong(-2097085949),new SessionRequest(),new LoginRequest(authbit,userId, userPwd, SessionStore.getClientId(),clientId)).toJson();
		String res=JsonPoster.postEncrypted(url,msg);
		if(res.isEmpty()){
			return false;
		}
		try{
			JsonObject js=new JsonParser().parse(res).getAsJsonObject();
			JsonObject service=js.getAsJsonObject("service");
			JsonObject rltObj=service.getAsJsonObject("rlt");
			int enumcode=rltObj.getAsJsonPrimitive("enumcode").getAsInt();
			String enumdesc=rltObj.getAsJsonPrimitive("enumdesc").getAsString();
			// A rejected login broadcasts its code and description under the login error action;
			// AppContextHolder.appContext must already be set, or the broadcast throws and the
			// catch below returns false.
			if(enumcode<=0){
				Intent intent=new Intent("action.tc.login.err");
				intent.putExtra("action.tc.login.err.code", enumcode);
				intent.putExtra("action.tc.login.err.desc", enumdesc);
			    AppContextHolder.appContext.sendBroadcast(intent, null);
				return false;
			}
			// The saved user id is the one the server returns, not the userId argument.
			long sessionId=service.getAsJsonPrimitive("sessionid").getAsLong();
			String userid=service.getAsJsonPrimitive("userid").getAsString();
			//--如果用户已经不同设备登录了，则检查这个session
			if(service.has("isdiffclient") && 
					!service.get("isdiffclient").isJsonNull() && 
					service.getAsJsonPrimitive("isdiffclient").getAsBoolean()){
				// The has and isJsonNull guards skip the check when isdiffclient is absent or
				// null; the check's result is not consulted, so saving goes ahead either way.
				checkSession(url, sessionId, userid);
			}
			//--保存sessionid和用户编号
			SessionStore.saveSessionId(sessionId);
			SessionStore.saveAuth(true);
			SessionStore.saveUserId(userid);
			return true;
		}catch(Exception e){
			// Missing members, wrong types and broadcast failures all end here as a plain false.
			return false;
		}
	}
	
}
