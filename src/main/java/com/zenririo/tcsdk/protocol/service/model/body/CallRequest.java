/*
 * ServiceDescriptor body carrying a callseq number, a callmode given as a CodeDescription, and a
 * telnos string array whose reference is kept as passed.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;
import com.zenririo.tcsdk.protocol.service.model.CodeDescription;

public class CallRequest extends ServiceDescriptor {
	public int callseq;
	public CodeDescription callmode;
	public String[] telnos;

	public CallRequest(int callseq, CodeDescription callmode, String[] telnos) {
		this.callseq = callseq;
		this.callmode = callmode;
		this.telnos = telnos;
	}
}
