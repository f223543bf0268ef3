/*
 * Produces exactly the same layout as TwoIntPacketBuilder. DeviceCamera.setVideoQuality sends its
 * output with first set to 0 under message type 1880.
 */
package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 双小端整型报文编码器，共 8 字节。
 */
public class TwoIntPacketBuilderCopy {

    public static byte[] buildTwoIntPacketCopy(int first, int second) {
        byte[] packet = new byte[8];
        byte[] a = Packet.intToByteArray_Little(first);
        byte[] b = Packet.intToByteArray_Little(second);
        System.arraycopy(a, 0, packet, 0, 4);
        System.arraycopy(b, 0, packet, 4, 4);
        return packet;
    }
}
