/*
 * ServiceDescriptor body for login that copies its five constructor arguments into public fields.
 * The iostokenid field starts as an empty string and cos starts at 2 until a caller reassigns
 * them.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class LoginRequest extends ServiceDescriptor {

	public LoginRequest(int autologin, String userid, String enpwd,
			String clientid,String routertype) {
		this.autologin = autologin;
		this.userid = userid;
		this.enpwd = enpwd;
		this.clientid = clientid;
		this.routertype = routertype;
	}

	public int autologin;
	public String userid;//用户代码
	public String enpwd;//加密密码
	public String clientid;//客户端标识
	public String routertype;//路由方式逻辑标识

	public String iostokenid = "";//移动终端唯一标识
	public int cos = 2;
}
