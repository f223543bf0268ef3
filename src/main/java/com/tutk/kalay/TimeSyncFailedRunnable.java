/*
 * Shows the time-sync failure text on EditDeviceActivity's time label.
 */
package com.tutk.kalay;

import com.tutk.shamolang.R;

class TimeSyncFailedRunnable implements Runnable {
    final EditDeviceActivity activity;

    TimeSyncFailedRunnable(EditDeviceActivity editDeviceActivity) {
        this.activity = editDeviceActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The label may not exist yet, in which case nothing is shown.
        if (this.activity.timeText != null) {
            this.activity.timeText.setText(this.activity.getResources().getString(R.string.txtTimeSyncFailed));
        }
    }
}
