package com.tutk.kalay;

import android.content.pm.ActivityInfo;

/**
 * Full-screen buttons of the portrait live view: turns the screen to landscape and marks that live
 * view is open. The back paths turn it to sensor portrait again.
 */
class OrientationLockTask implements Runnable {
    final LiveViewClickListener listener;

    OrientationLockTask(LiveViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // These are the same steps as LandscapeRunnable2; keep the two in step.
        listener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        NewMultiViewActivity.isOpeningLiveView = true;
    }
}
