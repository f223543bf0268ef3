/*
 * Starts the live video for the activity's channel and attaches the camera to either the software
 * or the hardware monitor view.
 */
package com.tutk.kalay;

class StartShowRunnable implements Runnable {
    final LiveViewActivity activity;

    StartShowRunnable(LiveViewActivity liveViewActivity) {
        this.activity = liveViewActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The static codec flag decides the path: when set, the software monitor renders the
        // stream; otherwise the hardware monitor does. In both cases the flag is also passed to
        // startShow.
        if (NewMultiViewActivity.isCodecUnavailable) {
            this.activity.myCamera.startShow(this.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
            // Only the software monitor gets a background colour before attaching.
            this.activity.softMonitor.setMonitorBackgroundColor(-1);
            this.activity.softMonitor.attachCamera(this.activity.myCamera, this.activity.avChannel);
            this.activity.softMonitor.SetOnMonitorClickListener(this.activity);
        } else {
            this.activity.myCamera.startShow(this.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
            this.activity.hardMonitor.attachCamera(this.activity.myCamera, this.activity.avChannel);
            this.activity.hardMonitor.SetOnMonitorClickListener(this.activity);
        }
    }
}
