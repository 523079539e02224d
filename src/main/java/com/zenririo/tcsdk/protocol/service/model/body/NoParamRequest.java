/*
 * A ServiceDescriptor with no fields; toJson and fromJson throw RuntimeException.
 */
package com.zenririo.tcsdk.protocol.service.model.body;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class NoParamRequest extends ServiceDescriptor {
}
