/*
 * Base type for a packet's service part; toJson and fromJson throw RuntimeException unless
 * overridden.
 */
package com.zenririo.tcsdk.protocol.base;

import com.google.gson.JsonElement;

public abstract class ServiceDescriptor extends JsonMessage {
	@Override
	public void fromJson(JsonElement je) {
		throw new RuntimeException("must be override by subclass");
	}

	@Override
	public String toJson() {
		throw new RuntimeException("must be override by subclass");
	}
}
