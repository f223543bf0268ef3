package com.tutk.IOTC;

/** Decoded audio handed to the app instead of the speaker. */
public interface OnAudioListener {
    /**
     * Only the first length bytes of pcmData are valid audio.
     */
    void didRecvAudioOutput(byte[] pcmData, int length, int avChannel);
}
