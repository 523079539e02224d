/*
 * Base type for a packet's trans part; toJson and fromJson throw RuntimeException unless
 * overridden.
 */
package com.zenririo.tcsdk.protocol.base;

import com.google.gson.JsonElement;

public abstract class TransDescriptor extends JsonMessage {
	@Override
	public void fromJson(JsonElement je) {
		throw new RuntimeException("must be override by subclass");
	}

	@Override
	public String toJson() {
		throw new RuntimeException("must be override by subclass");
	}
}
