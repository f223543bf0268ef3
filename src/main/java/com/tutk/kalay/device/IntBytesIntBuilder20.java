/*
 * Places front at bytes 0..3, the first 8 bytes of middle at 4..11 and back at 12..15, leaving
 * 16..19 at zero. A middle shorter than 8 bytes makes System.arraycopy throw, and bytes past the
 * eighth are ignored.
 */
package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 前 4 字节小端整型 + 中 8 字节字节数组 + 后 4 字节小端整型，总长 20 字节（末 4 字节保留 0）。
 */
public class IntBytesIntBuilder20 {

    public static byte[] buildIntBytesInt20(int front, byte[] middle, int back) {
        byte[] packet = new byte[20];
        byte[] a = Packet.intToByteArray_Little(front);
        byte[] c = Packet.intToByteArray_Little(back);
        System.arraycopy(a, 0, packet, 0, 4);
        System.arraycopy(middle, 0, packet, 4, 8);
        System.arraycopy(c, 0, packet, 12, 4);
        return packet;
    }
}
