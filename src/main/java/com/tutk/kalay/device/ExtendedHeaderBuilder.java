package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 20 字节报文构造器。
 * <p>
 * 布局：
 * <ul>
 *   <li>bytes[0..3]  : field0（little-endian）</li>
 *   <li>bytes[4..7]  : field1（little-endian）</li>
 *   <li>bytes[8..15] : filledBytes 前 8 字节</li>
 *   <li>bytes[16..19]: 保留 0（数组默认值）</li>
 * </ul>
 */
public class ExtendedHeaderBuilder {

    /**
     * filledBytes must hold at least 8 bytes; only the first 8 are copied. Example: field0=1 gives
     * bytes 01 00 00 00 at offset 0.
     */
    public static byte[] buildExtendedPacket(int field0, int field1, byte[] filledBytes) {
        byte[] packet = new byte[20];
        byte[] f0 = Packet.intToByteArray_Little(field0);
        byte[] f1 = Packet.intToByteArray_Little(field1);
        System.arraycopy(f0, 0, packet, 0, 4);
        System.arraycopy(f1, 0, packet, 4, 4);
        System.arraycopy(filledBytes, 0, packet, 8, 8);
        return packet;
    }
}
