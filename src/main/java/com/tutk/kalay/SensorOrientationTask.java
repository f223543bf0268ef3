/*
 * Runnable that sets LiveViewActivity's requested screen orientation to the constant 7 when run.
 */
package com.tutk.kalay;

class SensorOrientationTask implements Runnable {

    final LiveViewActivity activity;

    SensorOrientationTask(LiveViewActivity liveviewactivity) {
        activity = liveviewactivity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(7);
    }
}
