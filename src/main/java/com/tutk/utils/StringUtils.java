package com.tutk.utils;

/**
 * String helpers of the SDK layer.
 */
public class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the bytes, without separators; null gives null. */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Two characters per byte, so an empty array gives an empty string.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first. The mask drops the sign bits that >> copies from negative bytes,
            // so (byte) 0xF0 gives "f0".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
