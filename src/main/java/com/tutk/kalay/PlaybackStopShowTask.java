/*
 * Stops the camera's show on the playback channel and posts DelayedStartShowTask 1000 ms later to
 * restart it; with a null camera it does nothing.
 */
package com.tutk.kalay;

class PlaybackStopShowTask implements Runnable {

    final PlaybackActivity activity;

    PlaybackStopShowTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    public void run() {
        if (activity.camera != null) {
            activity.camera.TK_stopShow(activity.playbackChannel);
            activity.uiHandler.postDelayed(new DelayedStartShowTask(this), 1000);
        }
    }
}
