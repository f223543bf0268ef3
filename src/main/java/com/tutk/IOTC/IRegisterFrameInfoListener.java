package com.tutk.IOTC;

/** Frame-info header of each received video frame. */
public interface IRegisterFrameInfoListener {
    void frameDataInfo(int avChannel, byte[] frameInfo);
}
