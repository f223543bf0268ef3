/*
 * Hides the loading overlay of DeviceWiFiInfoActivity, logs the end of the wait and finishes that
 * activity.
 */
package com.tutk.kalay;

import android.view.View;

class FinishRunnable implements Runnable {
    final DeviceWiFiInfoActivity activity;

    FinishRunnable(DeviceWiFiInfoActivity deviceWiFiInfoActivity) {
        this.activity = deviceWiFiInfoActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.info("DeviceWiFiInfoActivity", "10s finish() end");
        this.activity.finish();
    }
}
