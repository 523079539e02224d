/*
 * Base transfer part of a packet holding four short fields, srctype, srcid, desttype and destid,
 * all 0 by default; toJson and fromJson throw unless overridden.
 */
package com.zenririo.tcsdk.protocol.base;

import com.google.gson.JsonElement;

public abstract class TransferInfo extends JsonMessage {
	private short srctype = 0;
	private short srcid = 0;
	private short desttype = 0;
	private short destid = 0;

	@Override
	public void fromJson(JsonElement je) {
		throw new RuntimeException("must be override by subclass");
	}

	@Override
	public String toJson() {
		throw new RuntimeException("must be override by subclass");
	}
}
