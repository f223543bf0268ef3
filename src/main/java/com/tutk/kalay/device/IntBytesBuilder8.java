/*
 * Writes one little-endian int followed by four zero bytes; value 5 gives 05 00 00 00 00 00 00 00.
 */
package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 8 字节报文：前 4 字节为 little-endian int32，后 4 字节保留 0。
 */
public class IntBytesBuilder8 {
    public static byte[] buildIntBytes8(int value) {
        byte[] packet = new byte[8];
        byte[] bytes = Packet.intToByteArray_Little(value);
        System.arraycopy(bytes, 0, packet, 0, 4);
        return packet;
    }
}
