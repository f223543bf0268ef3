package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 通道 ID 编码器。
 * <p>
 * 8 字节：前 4 字节小端通道号，后 4 字节保留 0。
 */
public class ChannelIdBuilder {

    /**
     * Example: channel 1 gives 01 00 00 00 00 00 00 00. The output is byte-identical to
     * ChannelHeaderBuilder.
     */
    public static byte[] buildChannelId(int channel) {
        byte[] packet = new byte[8];
        byte[] ch = Packet.intToByteArray_Little(channel);
        System.arraycopy(ch, 0, packet, 0, 4);
        return packet;
    }
}
