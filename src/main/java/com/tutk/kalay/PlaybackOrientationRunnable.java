package com.tutk.kalay;

import android.content.pm.ActivityInfo;

/**
 * Back in landscape: turns the playback screen back to portrait.
 */
class PlaybackOrientationRunnable implements Runnable {
    final PlaybackActivity activity;

    PlaybackOrientationRunnable(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    public void run() {
        // SENSOR_PORTRAIT still lets the sensor choose between upright and upside-down portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
