/*
 * Runnable that sends empty message 101 to the activity's handler; SetWiFiStatusHandler handles
 * 101 as a setup timeout.
 */
package com.tutk.kalay;

class SetWiFiTimeoutPoster implements Runnable {
    final SetWiFiStatusActivity activity;

    SetWiFiTimeoutPoster(SetWiFiStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(101);
    }
}
