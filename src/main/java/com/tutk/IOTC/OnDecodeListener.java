package com.tutk.IOTC;

/** Result of decoding one video frame. */
public interface OnDecodeListener {
    /**
     * Called once per frame; the flags describe that frame only.
     */
    void onDecodeResult(Camera camera, int avChannel, int frameNo, int timeStamp, boolean isSuccess,
                        boolean isDropped, boolean isIFrame, boolean isSoftwareDecode);
}
