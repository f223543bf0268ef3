/*
 * TimerTask run on the Timer's thread that posts a ProgressTickTask through runOnUiThread, since
 * the views it updates belong to the UI thread.
 */
package com.tutk.kalay;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final SetWiFiStatusActivity activity;

    ProgressTimerTask(SetWiFiStatusActivity setWiFiStatusActivity) {
        this.activity = setWiFiStatusActivity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.runOnUiThread(new ProgressTickTask(this));
    }
}
