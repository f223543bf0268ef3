/*
 * Copies one int's little-endian bytes into a new 4-byte array; value 1 gives 01 00 00 00.
 */
package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 4 字节报文：一个 little-endian int32。
 */
public class IntBytesBuilder4 {
    public static byte[] buildIntBytes4(int value) {
        byte[] packet = new byte[4];
        byte[] bytes = Packet.intToByteArray_Little(value);
        System.arraycopy(bytes, 0, packet, 0, 4);
        return packet;
    }
}
