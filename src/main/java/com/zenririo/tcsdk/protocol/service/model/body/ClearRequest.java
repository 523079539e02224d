/*
 * ServiceDescriptor body holding a single cleardesc string given at construction.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class ClearRequest extends ServiceDescriptor {
	public String cleardesc;

	public ClearRequest(String cleardesc) {
		this.cleardesc = cleardesc;
	}
}
