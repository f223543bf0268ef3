package com.tutk.IOTC;

/**
 * Sent after a PTZ fling on a NewMediaCodecMonitor: PTZ command 0 (stop) ends the camera's
 * movement.
 */
class PtzResetTask implements Runnable {
    final NewMediaCodecMonitor monitor;

    PtzResetTask(NewMediaCodecMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // A negative channel means no AV channel is bound, so nothing is sent. The stop command
        // still carries speed 8.
        if (monitor.mCamera != null && monitor.mAvChannel >= 0) {
            monitor.mCamera.sendIOCtrl(monitor.mAvChannel, 4097,
                    AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        }
    }
}
