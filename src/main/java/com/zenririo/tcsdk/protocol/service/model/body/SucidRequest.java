/*
 * ServiceDescriptor body with one package-private sucid string, set only by the constructor.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class SucidRequest extends ServiceDescriptor {
	String sucid;

	public SucidRequest(String sucid) {
		this.sucid = sucid;
	}
}
