/*
 * Despite the class name, this requests sensor portrait orientation for the live view and sets the
 * shared static flag NewMultiViewActivity.isOpeningLiveView.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class LandscapeRunnable implements Runnable {
    final LiveViewActivity activity;

    LandscapeRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        NewMultiViewActivity.isOpeningLiveView = true;
    }
}
