/*
 * Converts between Java ints or shorts and little-endian bytes, least significant byte first,
 * either reading at an offset or writing a new array.
 */
package com.tutk.IOTC;

/**
 * Little-endian packing of the integers in IO control and frame-info structures.
 */
public class Packet {

    public static int byteArrayToInt_Little(byte[] b) {
        return byteArrayToInt_Little(b, 0);
    }

    public static int byteArrayToInt_Little(byte[] b, int from) {
        // Masking each byte with 0xFF stops sign extension of negative bytes. For example, {0x01,
        // 0x02, 0, 0} gives 0x0201 = 513, and from+3 must lie inside the array.
        return (b[from] & 0xFF) | ((b[from + 1] & 0xFF) << 8)
                | ((b[from + 2] & 0xFF) << 16) | ((b[from + 3] & 0xFF) << 24);
    }

    public static short byteArrayToShort_Little(byte[] b, int from) {
        return (short) ((b[from] & 0xFF) | ((b[from + 1] & 0xFF) << 8));
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }
}
