/*
 * Wraps a byte array; getData returns the same array reference that the constructor received.
 */
package com.zenririo.tcsdk.voc.socket;

public class Packet {

    private byte[] data;
    
    public Packet(byte[] data) {
        this.data=data;
    }
    /**
     * @return 返回 data
     */
    public byte[] getData() {
    
        return data;
    }
}
