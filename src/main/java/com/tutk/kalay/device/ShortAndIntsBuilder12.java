package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 12 字节协议报文编码器：2 字节小端 short + 6 个字节 + 小端 int。
 * <p>
 * 布局：
 * <ul>
 *   <li>bytes[0..1]  : 小端 2 字节 short</li>
 *   <li>bytes[2..7]  : 6 个字节</li>
 *   <li>bytes[8..11] : 小端 4 字节 int</li>
 * </ul>
 */
public class ShortAndIntsBuilder12 {

    public static byte[] buildShortAndInts12(int shortValue, int byte1, int byte2, int byte3, int byte4, int byte5, int byte6, int intValue) {
        byte[] packet = new byte[12];
        // Only the low 16 bits are kept. Example: 0x12345 becomes 0x2345, written as 45 23.
        byte[] shortBytes = Packet.shortToByteArray_Little((short) shortValue);
        System.arraycopy(shortBytes, 0, packet, 0, 2);
        // Each byte argument keeps its low 8 bits. Example: 300 becomes 44 (0x2C).
        packet[2] = (byte) byte1;
        packet[3] = (byte) byte2;
        packet[4] = (byte) byte3;
        packet[5] = (byte) byte4;
        packet[6] = (byte) byte5;
        packet[7] = (byte) byte6;
        byte[] intBytes = Packet.intToByteArray_Little(intValue);
        System.arraycopy(intBytes, 0, packet, 8, 4);
        return packet;
    }
}
