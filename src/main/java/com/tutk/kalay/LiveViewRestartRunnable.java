/*
 * Second half of a live-view restart. It starts the stream again on the activity's channel using
 * the shared codec flag, then rebuilds the landscape layout from that same flag.
 */
package com.tutk.kalay;

class LiveViewRestartRunnable implements Runnable {
    final LiveViewStopRestartRunnable parent;

    LiveViewRestartRunnable(LiveViewStopRestartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.myCamera.startShow(this.parent.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        this.parent.activity.setupLandscapeLayout(NewMultiViewActivity.isCodecUnavailable);
    }
}
