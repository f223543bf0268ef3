package com.tutk.IOTC;

/** Raw received video and audio data. */
public interface IRegisterVideoDataListener {
    void onRecvVideoFrame(Camera camera, int avChannel, int codecId, long timeStamp, boolean isIFrame, byte[] data);

    void onReceiveVideoData(Camera camera, int avChannel, byte[] image, byte[] header, long timeStamp, boolean isIFrame);

    void onRecvAudioData(Camera camera, int avChannel, int format, long timeStamp, byte[] data);
}
