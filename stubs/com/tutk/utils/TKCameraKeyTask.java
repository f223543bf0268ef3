// Stand-in for the camera SDK's licence-key server check. There is no licence server here, so the
// check always refuses: the listener gets -10000 and never a pass (10001 / 10002).
package com.tutk.utils;

public class TKCameraKeyTask {
    public static final int RESULT_REFUSED = -10000;

    private final OnCheckListener listener;

    public TKCameraKeyTask(String key, OnCheckListener listener) {
        this.listener = listener;
    }

    public void execute() {
        if (listener != null) {
            listener.result(RESULT_REFUSED, 0L, null);
        }
    }
}
