package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 通道头构造器。
 * <p>
 * 布局：
 * <ul>
 *   <li>bytes[0..3]  : channel（little-endian）</li>
 *   <li>bytes[4..7]  : 保留 0（数组默认值）</li>
 * </ul>
 */
public class ChannelHeaderBuilder {

    /**
     * Example: channel 2 gives 02 00 00 00 00 00 00 00.
     */
    public static byte[] buildChannelHeader(int channel) {
        byte[] packet = new byte[8];
        byte[] header = Packet.intToByteArray_Little(channel);
        System.arraycopy(header, 0, packet, 0, 4);
        return packet;
    }
}
