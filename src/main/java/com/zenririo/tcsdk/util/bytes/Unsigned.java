/*
 * Converts signed short and int values to their unsigned value in a wider type.
 */
package com.zenririo.tcsdk.util.bytes;

/**
 * Java没有unsigned类型，所以在数据转换时，这里提供方便使用的工具类。
 */
public class Unsigned {
    public static int toUnsignedInt(short s) {
        // The short is sign-extended to int, then masked to 16 bits, so (short) -1 becomes 65535.
        return s & 0xFFFF;
    }

    public static long toUnsignedLong(int i) {
        // The long mask keeps the low 32 bits, so -1 becomes 4294967295.
        return i & 0xFFFFFFFFL;
    }
}
