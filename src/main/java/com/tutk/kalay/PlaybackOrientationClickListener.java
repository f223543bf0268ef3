/*
 * Handles the orientation button by passing PlaybackLandscapeRunnable to runOnUiThread, which runs
 * it immediately when already on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackOrientationClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackOrientationClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.runOnUiThread(new PlaybackLandscapeRunnable(this));
    }
}
