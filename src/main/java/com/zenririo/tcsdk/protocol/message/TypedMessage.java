/*
 * A PacketHeader subclass whose constructor passes the given type straight to the parent.
 */
package com.zenririo.tcsdk.protocol.message;

import com.zenririo.tcsdk.protocol.base.PacketHeader;

public class TypedMessage extends PacketHeader{

    public TypedMessage(int type) {
        super(type);
    }

}
