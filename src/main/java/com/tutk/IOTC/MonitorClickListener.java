package com.tutk.IOTC;

/** Click on a monitor view. */
public interface MonitorClickListener {
    /**
     * Carries no view or position, so an implementer must know which monitor it was set on.
     */
    void OnClick();
}
