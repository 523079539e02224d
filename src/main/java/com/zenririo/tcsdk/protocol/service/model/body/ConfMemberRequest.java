/*
 * ServiceDescriptor body holding a telno string and an int confmbmode, both set by the
 * constructor.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class ConfMemberRequest extends ServiceDescriptor {
	public String telno;
	public int confmbmode;

	public ConfMemberRequest(String telno, int confmbmode) {
		this.telno = telno;
		this.confmbmode = confmbmode;
	}
}
