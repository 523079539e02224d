/*
 * Reads and writes binary packet fields over one heap ByteBuffer in a chosen byte order. Mode 0 is
 * little-endian and mode 1 is big-endian; the no-argument constructor uses big-endian. Every
 * constructor marks position 0, and toBytes relies on that mark to copy everything from 0 up to
 * the current position. Buffers built for writing hold 4096 bytes, and writing past that throws
 * BufferOverflowException. The byte-array constructor loads the data and rewinds so the get
 * methods read it in order. Strings are UTF-8 with no length prefix, so callers must track lengths
 * themselves.
 */
package com.zenririo.tcsdk.util.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketBuffer {

    private ByteBuffer buffer;

    public PacketBuffer() {
        buffer = ByteBuffer.allocate(4096).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).mark();
    }

    public PacketBuffer(int mode) {
        // Any mode other than 0 or 1 is rejected before allocation, so every buffer ends up with
        // one of the two byte orders.
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException("int mode must be one " +
                    "of the 0 for LITTLE_ENDIAN and 1 for BIG_ENDIAN!");
        }

        if (mode == 0) {
            buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer = ByteBuffer.allocate(4096).order(ByteOrder.BIG_ENDIAN);
        }
        ((Buffer) buffer).mark();
    }

    public PacketBuffer(byte[] msgbuf, int mode) {
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException("int mode must be one " +
                    "of the 0 for LITTLE_ENDIAN and 1 for BIG_ENDIAN!");
        }

        if (mode == 0) {
            // Input over 4096 bytes gets its length plus 128 bytes of capacity, so 5000 bytes
            // gives 5128. Anything of 4096 bytes or fewer uses the 4096 default.
            if (msgbuf.length > 4096) {
                buffer = ByteBuffer.allocate(msgbuf.length + 128).order(ByteOrder.LITTLE_ENDIAN);
            } else {
                buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            }
        } else {
            if (msgbuf.length > 4096) {
                buffer = ByteBuffer.allocate(msgbuf.length + 128).order(ByteOrder.BIG_ENDIAN);
            } else {
                buffer = ByteBuffer.allocate(4096).order(ByteOrder.BIG_ENDIAN);
            }
        }
        ((Buffer) buffer).mark();
        // After the copy the position equals msgbuf.length. The limit is cut to that length while
        // the mark at 0 stays valid, and reset then rewinds to 0, so reads stop exactly at the end
        // of the data. An empty array leaves nothing to read.
        buffer.put(msgbuf);
        ((Buffer) buffer).limit(msgbuf.length);
        ((Buffer) buffer).reset();
    }

    public void putByte(byte value) {
        buffer.put(value);
    }

    public void putByte(int value) {
        // Only the low 8 bits are kept, so 0x1FF is written as 0xFF.
        buffer.put((byte) value);
    }

    public void putLong(long value) {
        buffer.putLong(value);
    }

    public void putString(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only logs. No
            // length or terminator is written; a 3-byte character adds exactly 3 bytes.
            byte[] temp = value.getBytes("utf-8");
            buffer.put(temp);
        } catch (UnsupportedEncodingException e) {
            System.out.println("UnsupportedEncodingException)" + e.getMessage());
        }
    }

    public void putShort(short value) {
        buffer.putShort(value);
    }

    public void putBytes(byte[] buf) {
        buffer.put(buf);
    }

    public boolean hasRemaining() {
        // This is true while the position is below the limit; for a buffer built from bytes, that
        // means unread input remains.
        return buffer.remaining() > 0 ? true : false;
    }

    public byte getByte() {
        return buffer.get();
    }

    public void putUnsignedShort(int value) {
        // Keeps the low 16 bits, so 65535 is written as 0xFFFF. getShort then returns -1, and
        // Unsigned.toUnsignedInt turns it back into 65535.
        buffer.putShort((short) value);
    }

    public short getShort() {
        return buffer.getShort();
    }

    public void putInt(int value) {
        buffer.putInt(value);
    }

    public int getInt() {
        return buffer.getInt();
    }

    public byte[] getBytes(int len) {
        byte[] buf = new byte[len];
        // If fewer than len bytes remain, this throws BufferUnderflowException and transfers
        // nothing.
        buffer.get(buf, 0, len);
        return buf;
    }

    public long getLong() {
        return buffer.getLong();
    }

    public String getString(int len) {
        String s = "";
        try {
            byte[] buf = new byte[len];
            // Consumes exactly len bytes. If len splits a multi-byte character, the String
            // constructor puts the replacement character in place of the broken sequence.
            buffer.get(buf);
            s = new String(buf, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getRemainingString() {
        String s = "";
        try {
            // Takes every byte from the position up to the limit, so hasRemaining is false
            // afterwards.
            int len = buffer.remaining();
            byte[] buf = new byte[len];
            buffer.get(buf);
            s = new String(buf, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public byte[] toBytes() {
        // Copies from the mark at 0 up to the current position. The get moves the position back to
        // where it was, so later puts keep appending and toBytes can be called again.
        byte[] sendbuf = new byte[buffer.position()];
        ((Buffer) buffer).reset();
        buffer.get(sendbuf);
        return sendbuf;
    }

}
