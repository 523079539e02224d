/*
 * ServiceDescriptor body pairing a userid with a telno string, both set by the constructor.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class UserTelRequest extends ServiceDescriptor {
	public String userid;
	public String telno;

	public UserTelRequest(String userid, String telno) {
		this.userid = userid;
		this.telno = telno;
	}
}
