package com.tutk.IOTC;

/** Hardware decoder state of a monitor. */
public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();

    /**
     * Receives the zoom factor to apply to the monitor's surface.
     */
    void zoomSurface(float scale);
}
