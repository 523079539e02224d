/*
 * Pairs an int enumcode with its text in public, mutable fields.
 */
package com.zenririo.tcsdk.protocol.service.model;

public final class CodeDescription {
	public int enumcode;//（枚举码）
	public String enumdesc;

	public CodeDescription(int code, String desc) {
		this.enumcode = code;
		this.enumdesc = desc;
	}
}
