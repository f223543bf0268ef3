/*
 * Stops the live stream on the activity's channel and posts a ReplayStartTask to the UI handler
 * 1000 ms later. Skips both steps when the camera is null.
 */
package com.tutk.kalay;

class LiveViewStopRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewStopRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.myCamera != null) {
            this.activity.myCamera.stopShow(this.activity.avChannel);
            this.activity.uiHandler.postDelayed(new ReplayStartTask(this), 1000L);
        }

    }
}
