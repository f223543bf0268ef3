/*
 * Stops the live video stream on the activity's current channel.
 */
package com.tutk.kalay;

class StopShowRunnable implements Runnable {
    final LiveViewActivity activity;

    StopShowRunnable(LiveViewActivity liveViewActivity) {
        this.activity = liveViewActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.myCamera.stopShow(this.activity.avChannel);
    }
}
