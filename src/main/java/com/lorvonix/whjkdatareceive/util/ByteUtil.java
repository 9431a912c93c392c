package com.lorvonix.whjkdatareceive.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Reads the instrument's little-endian values and C strings out of a byte array. */
public final class ByteUtil {
    private ByteUtil() {
    }

    private static ByteBuffer littleEndian(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static short readShort(byte[] data, int offset) {
        return littleEndian(data).getShort(offset);
    }

    public static int readInt(byte[] data, int offset) {
        return littleEndian(data).getInt(offset);
    }

    public static float readFloat(byte[] data, int offset) {
        return littleEndian(data).getFloat(offset);
    }

    /** The bytes of the zero-terminated C string that starts at offset, without its terminator. */
    public static byte[] cppToJava(byte[] data, int offset) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return Arrays.copyOfRange(data, offset, end);
    }
}
