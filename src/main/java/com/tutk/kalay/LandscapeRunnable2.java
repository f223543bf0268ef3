package com.tutk.kalay;

import android.content.pm.ActivityInfo;

/**
 * Full-screen buttons as the landscape listener handles them: turns the screen to landscape and
 * marks that live view is open.
 */
class LandscapeRunnable2 implements Runnable {
    final LiveViewButtonListener listener;

    LandscapeRunnable2(LiveViewButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Sensor landscape follows the device to either landscape side. The flag is static, so
        // other screens see that live view is opening.
        listener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        NewMultiViewActivity.isOpeningLiveView = true;
    }
}
