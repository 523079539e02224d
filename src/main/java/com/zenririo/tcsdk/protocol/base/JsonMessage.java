/*
 * Abstract contract for types that convert themselves to and from JSON.
 */
package com.zenririo.tcsdk.protocol.base;

import com.google.gson.JsonElement;

public abstract class JsonMessage {
	public abstract void fromJson(JsonElement je);
	public abstract String toJson();
}
