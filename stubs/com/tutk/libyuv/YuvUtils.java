// Stand-in for the camera SDK's native libyuv wrapper: I420 to ARGB conversion in Java.
package com.tutk.libyuv;

public class YuvUtils {

    /** Converts an I420 picture to 4-byte pixels (B, G, R, A in memory, i.e. Android ARGB_8888 little-endian). */
    public static int nativeI420ToArgb(byte[] src, int length, int width, int height, byte[] dst, int mode,
                                       boolean swap) {
        int frame = width * height;
        if (src == null || dst == null || length < frame * 3 / 2 || dst.length < frame * 4) {
            return -1;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yy = (src[y * width + x] & 0xFF) - 16;
                int uv = (y / 2) * (width / 2) + x / 2;
                int u = (src[frame + uv] & 0xFF) - 128;
                int v = (src[frame + frame / 4 + uv] & 0xFF) - 128;
                int r = clamp((298 * yy + 409 * v + 128) >> 8);
                int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * yy + 516 * u + 128) >> 8);
                int p = (y * width + x) * 4;
                dst[p] = (byte) (swap ? r : b);
                dst[p + 1] = (byte) g;
                dst[p + 2] = (byte) (swap ? b : r);
                dst[p + 3] = (byte) 0xFF;
            }
        }
        return 0;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
