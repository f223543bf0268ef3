/*
 * Hides PlaybackActivity's loading progress bar, using GONE so it takes no layout space.
 */
package com.tutk.kalay;

import android.view.View;

class HidePlaybackProgressTask implements Runnable {

    final PlaybackActivity activity;

    HidePlaybackProgressTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    public void run() {
        activity.loadingProgressBar.setVisibility(View.GONE);
    }
}
