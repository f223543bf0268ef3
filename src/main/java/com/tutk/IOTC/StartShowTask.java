/*
 * Binds the monitor's texture view to the camera when the view exists and a camera is attached,
 * then starts showing the monitor's channel.
 */
package com.tutk.IOTC;

class StartShowTask implements Runnable {
    final VideoMonitor monitor;

    StartShowTask(VideoMonitor videoMonitor) {
        this.monitor = videoMonitor;
    }

    @Override
    public void run() {
        if (this.monitor.isViewAvailable && this.monitor.isAttachCamera) {
            Camera camera = this.monitor.mCamera;
            VideoMonitor videoMonitor = this.monitor;
            camera.setTextureView(videoMonitor, videoMonitor.mAVChannel);
        }
        // TK_startShow runs even when the binding above is skipped, and it reads mCamera without a
        // null check.
        this.monitor.mCamera.TK_startShow(this.monitor.mAVChannel, true, true, false);
    }
}
