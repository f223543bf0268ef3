/*
 * Sends hardware snapshot requests to the monitor's saveImage and returns its result unchanged.
 */
package com.tutk.IOTC;

class SnapshotCallback implements IHardSnapshot {
    final VideoMonitor monitor;

    SnapshotCallback(VideoMonitor videoMonitor) {
        this.monitor = videoMonitor;
    }

    @Override
    public boolean hardSnapshot(String savePath, long time, int width, int height) {
        return this.monitor.saveImage(savePath, time, width, height);
    }
}
