/*
 * Asks router servers which app server handles a phone number, in socket form (IP, port, router
 * type) or HTTP form (url, router type). The candidate router urls come from the comma-separated
 * router_urls setting in SessionStore. Each public method tries them in turn and returns the first
 * non-empty answer, or an empty array when every one fails. Each query posts an encrypted JSON
 * packet through JsonPoster. An empty reply, a non-positive service.rlt.enumcode or a missing
 * field all count as no result.
 */
package com.zenririo.tcsdk.voc.connect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenririo.tcsdk.util.bytes.Unsigned;
import com.zenririo.tcsdk.protocol.ProtocolPacket;
import com.zenririo.tcsdk.protocol.service.model.body.UserTelQuery;
import com.zenririo.tcsdk.protocol.service.model.body.UserTelRequest;
import com.zenririo.tcsdk.protocol.message.SessionRequest;
import com.zenririo.tcsdk.voc.session.JsonPoster;
import com.zenririo.tcsdk.voc.session.SessionStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络路由查询
 */
public class RouterLookup {
	/**
	 * 路由查询地址取自设置（SessionStore 的 router_urls，逗号分隔）
	 */
	private static final class RouterUrls{
		/**
		 * Rebuilt on every call, so a changed setting applies to the next lookup. HashSet drops
		 * duplicates but has no defined order: "a,b,a" gives {a,b}, tried in any order. An empty
		 * setting splits to a single empty string; posting to it fails inside rawPost, so the
		 * lookup returns an empty array.
		 */
		private static Set<String> urlSet(){
			return new HashSet<String>(Arrays.asList(SessionStore.getRouterUrls().split(",")));
		}
	} 
	/**
	 * 查询app servers Socket连接地址
	 * @param userTel 用户手机号
	 * @return [0]=服务IP,[1]=服务端口，[2]=路由类型。如果返回长度为0表示查询无结果
	 */
	public static String[] getSocketRouter(String userTel){
		// Stops at the first router that answers; later urls are never contacted.
		for(String url:RouterUrls.urlSet()){
			String[] res=querySocketRouter(url,userTel);
			if(res.length!=0){
				return res;
			}
		}
		// Returns an empty array rather than null, so callers test the length.
		return new String[]{};
	}
	
	/**
	 * 查询app servers http连接地址
	 * @param userTel 用户手机号
	 * @return [0]=服务url,[1]=路由类型。如果返回长度为0表示查询无结果
	 */
	public static String[] getHttpRouter(String userTel){
		for(String url:RouterUrls.urlSet()){
			String[] res=queryHttpRouter(url,userTel);
			if(res.length!=0){
				return res;
			}
		}
		return new String[]{};
	}
	
	/**
	 * 查询app servers Socket连接地址
	 * @param url 路由查询地址
	 * @param userTel 用户手机号
	 * @return [0]=服务IP,[1]=服务端口，[2]=路由类型。如果返回长度为0表示查询无结果
	 */
	private static String[] querySocketRouter(String url,String userTel){
		//--手机号路由询问请求
		String msg=new ProtocolPacket(0,Unsigned.toUnsignedLong(-2097086459),new SessionRequest(),new UserTelQuery("",userTel)).toJson();
		// The socket and HTTP queries differ only in the packet type value, the body class and the
		// reply fields they read.
		String res=JsonPoster.postEncrypted(url,msg);
		if(res.isEmpty()){
			return new String[]{};
		}
		try{
			JsonObject js=new JsonParser().parse(res).getAsJsonObject();
			JsonObject service=js.getAsJsonObject("service");
			JsonObject rltObj=service.getAsJsonObject("rlt");
			int enumcode=rltObj.getAsJsonPrimitive("enumcode").getAsInt();
			// A non-positive code means the router has no route for this number.
			if(enumcode<=0){
				return new String[]{};
			}
			String sockip=service.getAsJsonPrimitive("sockip").getAsString();
			// The port is returned as decimal text; for example 8080 becomes "8080".
			int port=service.getAsJsonPrimitive("sockport").getAsInt();
			String routerType=service.getAsJsonPrimitive("routertype").getAsString();
			return new String[]{sockip,String.valueOf(port),routerType};
		}catch(RuntimeException e){
			return new String[]{};
		}
	}
	
	
	
	/**
	 * 查询app servers http连接地址
	 * @param url 路由查询地址
	 * @param userTel 用户手机号
	 * @return [0]=服务url,[1]=路由类型。如果返回长度为0表示查询无结果
	 */
	private static String[] queryHttpRouter(String url,String userTel){
		//--手机号路由询问请求
		String msg=new ProtocolPacket(0,Unsigned.toUnsignedLong(-2097086460),new SessionRequest(),new UserTelRequest("",userTel)).toJson();
		String res=JsonPoster.postEncrypted(url,msg);
		if(res.isEmpty()){
			return new String[]{};
		}
		try{
			JsonObject js=new JsonParser().parse(res).getAsJsonObject();
			JsonObject service=js.getAsJsonObject("service");
			JsonObject rltObj=service.getAsJsonObject("rlt");
			int enumcode=rltObj.getAsJsonPrimitive("enumcode").getAsInt();
			if(enumcode<=0){
				return new String[]{};
			}
			// The HTTP form returns two elements instead of three, with routertype second.
			String httpservurl=service.getAsJsonPrimitive("httpservurl").getAsString();
			String routerType=service.getAsJsonPrimitive("routertype").getAsString();
			return new String[]{httpservurl,routerType};
		}catch(RuntimeException e){
			return new String[]{};
		}
	}
	
	
}
