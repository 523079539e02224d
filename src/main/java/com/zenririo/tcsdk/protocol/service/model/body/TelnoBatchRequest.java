/*
 * ServiceDescriptor holding a telnos array; the constructor keeps the caller's array reference.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class TelnoBatchRequest extends ServiceDescriptor {
	public String[] telnos;

	public TelnoBatchRequest(String[] telnos) {
		this.telnos = telnos;
	}
}
