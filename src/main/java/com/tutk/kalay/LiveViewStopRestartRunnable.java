/*
 * Stops the live stream on the activity's channel, then posts LiveViewRestartRunnable to the UI
 * handler so the stream restarts one second later. Does nothing when no camera is set.
 */
package com.tutk.kalay;

class LiveViewStopRestartRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewStopRestartRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.myCamera != null) {
            this.activity.myCamera.stopShow(this.activity.avChannel);
            this.activity.uiHandler.postDelayed(new LiveViewRestartRunnable(this), 1000L);
        }

    }
}
