/*
 * ServiceDescriptor body pairing a userid with a telno, both set by the constructor.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class UserTelQuery extends ServiceDescriptor {
	public String userid;
	public String telno;

	public UserTelQuery(String userid, String telno) {
		this.userid = userid;
		this.telno = telno;
	}
}
