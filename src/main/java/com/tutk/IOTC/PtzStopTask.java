package com.tutk.IOTC;

/**
 * Sent after a PTZ fling on a Monitor: PTZ command 0 (stop) ends the camera's movement.
 */
class PtzStopTask implements Runnable {
    final Monitor monitor;

    PtzStopTask(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Skipped while no camera or AV channel is set. Speed 8 goes out with the stop command.
        if (monitor.mCamera != null && monitor.mAVChannel >= 0) {
            monitor.mCamera.sendIOCtrl(monitor.mAVChannel, 4097,
                    AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        }
    }
}
