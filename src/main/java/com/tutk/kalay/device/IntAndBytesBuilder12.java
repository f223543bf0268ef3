package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

/**
 * 12 字节协议报文编码器：前 4 字节为小端整型，后 8 字节为另一段数据。
 * <p>
 * 命名规则：IntAndBytesBuilderN 表示：前 4 字节小端整型 + 第二段字节数组，总长 N。
 * <p>
 * 布局：
 * <ul>
 *   <li>bytes[0..3] : 小端整型</li>
 *   <li>bytes[4..11]: 第二段字节数组（拷贝前 8 字节）</li>
 * </ul>
 */
public class IntAndBytesBuilder12 {

    /**
     * zeroBytes must hold at least 8 bytes, or arraycopy throws. Only 8 are copied.
     */
    public static byte[] buildIntAndBytes12(int temp, byte[] zeroBytes) {
        byte[] result = new byte[12];
        byte[] t = Packet.intToByteArray_Little(temp);
        System.arraycopy(t, 0, result, 0, 4);
        System.arraycopy(zeroBytes, 0, result, 4, 8);
        return result;
    }
}
