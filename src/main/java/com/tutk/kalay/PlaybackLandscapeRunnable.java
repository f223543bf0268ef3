/*
 * Switches the playback screen to landscape. Landscape is requested only when it is not already
 * the requested orientation, so repeated clicks do not request it again.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

    class PlaybackLandscapeRunnable implements Runnable {
        final PlaybackOrientationClickListener parent;

        PlaybackLandscapeRunnable(PlaybackOrientationClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            if (this.parent.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }
    }
