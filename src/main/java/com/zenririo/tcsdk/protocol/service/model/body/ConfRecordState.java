/*
 * ServiceDescriptor body holding a single int confrecstate given at construction.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class ConfRecordState extends ServiceDescriptor {
	public int confrecstate;

	public ConfRecordState(int confrecstate) {
		this.confrecstate = confrecstate;
	}
}
