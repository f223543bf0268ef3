/*
 * Scans the device's regular codec list for decoders of the given MIME type and reports the
 * largest frame size any of them supports, compared by pixel count. Encoders and codecs without
 * video capabilities are skipped.
 */
package com.tutk.IOTC;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Queries the device's hardware decoders.
 */
public class MediaCodecUtils {

    /** Largest picture ("WxH") a decoder of the MIME type supports, or null if none decodes it. */
    public static String getSupportMax(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int bestWidth = 0;
        int bestHeight = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (caps != null) {
                    int width = caps.getSupportedWidths().getUpper();
                    int height = caps.getSupportedHeights().getUpper();
                    // Areas are multiplied as long so large sizes cannot overflow int, and the
                    // strict comparison keeps the first decoder on a tie. For example, 4096x2176
                    // (8,912,896 pixels) replaces 3840x2160 (8,294,400 pixels).
                    if ((long) width * height > (long) bestWidth * bestHeight) {
                        bestWidth = width;
                        bestHeight = height;
                    }
                }
            }
        }
        // With no matching decoder, bestWidth stays 0 and the result is null, the same as for a
        // null MIME type.
        return bestWidth > 0 ? bestWidth + "x" + bestHeight : null;
    }
}
