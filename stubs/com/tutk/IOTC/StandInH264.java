// Part of the camera stand-in (see StandInCameras): encodes the stand-in camera's picture as a real
// H.264 baseline stream (64x48, I_PCM macroblocks in IDR frames, all-skipped P frames).
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;

final class StandInH264 {
    static final int WIDTH_MBS = 4;
    static final int HEIGHT_MBS = 3;

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >>> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
        }

        void ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            u(len, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (n != 0) {
                u(1, 0);
            }
        }

        void trailing() {
            u(1, 1);
            align();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** NAL unit with start code and emulation-prevention bytes. */
    private static void nal(ByteArrayOutputStream dst, int refIdc, int type, byte[] rbsp) {
        dst.write(0);
        dst.write(0);
        dst.write(0);
        dst.write(1);
        dst.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                dst.write(3);
                zeros = 0;
            }
            dst.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66);
        b.u(8, 0xC0);
        b.u(8, 10);
        b.ue(0);
        b.ue(0);
        b.ue(2);
        b.ue(1);
        b.u(1, 0);
        b.ue(WIDTH_MBS - 1);
        b.ue(HEIGHT_MBS - 1);
        b.u(1, 1);
        b.u(1, 1);
        b.u(1, 0);
        b.u(1, 0);
        b.trailing();
        return b.bytes();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);
        b.ue(0);
        b.u(1, 0);
        b.u(1, 0);
        b.ue(0);
        b.ue(0);
        b.ue(0);
        b.u(1, 0);
        b.u(2, 0);
        b.se(0);
        b.se(0);
        b.se(0);
        b.u(1, 0);
        b.u(1, 0);
        b.u(1, 0);
        b.trailing();
        return b.bytes();
    }

    /**
     * Frame number frameNo of a stream whose group of pictures is gop frames long: an IDR frame
     * (with SPS and PPS) at each group start, a P frame repeating the picture otherwise. The IDR
     * picture's luma is a horizontal gradient offset by brightness.
     */
    static byte[] frame(long frameNo, int gop, int brightness) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inGop = (int) (frameNo % gop);
        Bits b = new Bits();
        if (inGop == 0) {
            nal(out, 3, 7, sps());
            nal(out, 3, 8, pps());
            b.ue(0);
            b.ue(7);
            b.ue(0);
            b.u(4, 0);
            b.ue((int) ((frameNo / gop) & 0xFFFF));
            b.u(1, 0);
            b.u(1, 0);
            b.se(0);
            for (int mb = 0; mb < WIDTH_MBS * HEIGHT_MBS; mb++) {
                b.ue(25);
                b.align();
                int mbX = mb % WIDTH_MBS;
                for (int i = 0; i < 256; i++) {
                    int x = mbX * 16 + (i % 16);
                    b.u(8, Math.max(16, Math.min(235, brightness + x * 2)));
                }
                for (int i = 0; i < 128; i++) {
                    b.u(8, 128);
                }
            }
            b.trailing();
            nal(out, 3, 5, b.bytes());
        } else {
            b.ue(0);
            b.ue(5);
            b.ue(0);
            b.u(4, inGop);
            b.u(1, 0);
            b.u(1, 0);
            b.u(1, 0);
            b.se(0);
            b.ue(WIDTH_MBS * HEIGHT_MBS);
            b.trailing();
            nal(out, 2, 1, b.bytes());
        }
        return out.toByteArray();
    }
}
