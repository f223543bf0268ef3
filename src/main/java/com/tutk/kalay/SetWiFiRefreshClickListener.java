/*
 * Asks the camera for a fresh list of Wi-Fi access points. If the session has dropped, it first
 * reconnects with the stored uid and view credentials on channel 0. It then disables the toolbar,
 * shows the loading view and schedules the timeout task for 20,000 ms. Nothing happens when no
 * camera is set.
 */
package com.tutk.kalay;

import android.view.View;

class SetWiFiRefreshClickListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    SetWiFiRefreshClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.camera != null) {
            if (!this.activity.camera.isSessionConnected()) {
                DebugLog.info("SetWiFiActivity", "==== ! myCamera.isSessionConnected() ====");
                this.activity.camera.connect(this.activity.devUid);
                this.activity.camera.start(0, this.activity.viewAccount, this.activity.viewPassword);
            }

            this.activity.camera.requestWifiList();
            DebugLog.info("SetWiFiActivity", "==== clickrefreshWifi IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
            this.activity.passwordHidden = true;
            this.activity.toolbarLayout.setEnabled(false);
            this.activity.loadingLayout.setVisibility(View.VISIBLE);
            this.activity.destroyed = true;
            this.activity.removeTimeoutCallback();
            this.activity.handler.postDelayed(this.activity.removableTimeoutTask, 20000L);
        }
    }
}
