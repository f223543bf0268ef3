package com.tutk.IOTC;

/** Zoom gesture on a monitor view. */
public interface Zoom_Listener {
    /**
     * Takes no arguments, so a listener serves one known view.
     */
    void OnClick_Zoom();
}
