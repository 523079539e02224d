/*
 * An empty subclass of ServiceDescriptor that adds no fields or behavior.
 */
package com.zenririo.tcsdk.protocol.message;

import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;

public class ProtocolBase extends ServiceDescriptor {

}
