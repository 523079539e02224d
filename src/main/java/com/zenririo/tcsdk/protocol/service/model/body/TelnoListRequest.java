/*
 * ServiceDescriptor holding a telnos array; the constructor keeps the caller's array reference.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class TelnoListRequest extends ServiceDescriptor {
	public String[] telnos;

	public TelnoListRequest(String[] telnos) {
		this.telnos = telnos;
	}
}
