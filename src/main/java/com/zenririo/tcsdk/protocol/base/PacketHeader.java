/*
 * Base header part of a packet holding msglen, pver, a 3-byte hdflag, seq, sid and sver. Only seq
 * is settable, through the constructor; the rest keep their defaults. Calling toJson or fromJson
 * throws RuntimeException unless a subclass overrides them.
 */
package com.zenririo.tcsdk.protocol.base;

import com.google.gson.JsonElement;

public abstract class PacketHeader extends JsonMessage {
    private long msglen = 0;
    private short pver = 1;
    private byte[] hdflag = new byte[3];
    private int seq = 0;
    private short sid = 1;
    private short sver = 1;

    public PacketHeader(int seq) {
        this.seq = seq;
    }

    @Override
    public void fromJson(JsonElement je) {
        throw new RuntimeException("must be override by subclass");
    }

    @Override
    public String toJson() {
        throw new RuntimeException("must be override by subclass");
    }
}
