package com.tutk.kalay;

/**
 * Starts video on the selected channel in either the primary or the secondary monitor view.
 */
class StartShowRunnable implements Runnable {
    final LiveViewActivity activity;

    StartShowRunnable(LiveViewActivity liveViewActivity) {
        this.activity = liveViewActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (NewMultiViewActivity.usePrimaryMonitor) {
            // Only the primary monitor gets a background colour; -1 is opaque white.
            this.activity.camera.startShow(this.activity.selectedChannel, true, NewMultiViewActivity.usePrimaryMonitor, false);
            this.activity.primaryMonitor.setMonitorBackgroundColor(-1);
            // The camera is attached after startShow is called for the channel.
            this.activity.primaryMonitor.attachCamera(this.activity.camera, this.activity.selectedChannel);
            this.activity.primaryMonitor.SetOnMonitorClickListener(this.activity);
        } else {
            this.activity.camera.startShow(this.activity.selectedChannel, true, NewMultiViewActivity.usePrimaryMonitor, false);
            this.activity.secondaryMonitor.attachCamera(this.activity.camera, this.activity.selectedChannel);
            this.activity.secondaryMonitor.SetOnMonitorClickListener(this.activity);
        }
    }
}
