package com.tutk.kalay;

import android.view.View;

/**
 * Reconnects the session if needed, asks the camera for its Wi-Fi list, and locks the refresh
 * button until a reply or the timeout arrives.
 */
class SetWiFiRefreshClickListener implements View.OnClickListener {
    final SetWiFiActivity activity;

    SetWiFiRefreshClickListener(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.camera != null) {
            if (!this.activity.camera.isSessionConnected()) {
                DebugLog.info("SetWiFiActivity", "==== ! myCamera.isSessionConnected() ====");
                this.activity.camera.connect(this.activity.uid);
                this.activity.camera.start(0, this.activity.username, this.activity.userPassword);
            }

            this.activity.camera.requestWifiList();
            DebugLog.info("SetWiFiActivity", "==== clickrefreshWifi IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
            this.activity.isRefreshing = true;
            this.activity.refreshButton.setEnabled(false);
            this.activity.progressLayout.setVisibility(View.VISIBLE);
            this.activity.isConnecting = true;
            this.activity.showConnectProgress();
            // The 20 s timeout ends the waiting state if the Wi-Fi list never arrives.
            this.activity.handler.postDelayed(this.activity.timeoutRunnable, 20000L);
        }
    }
}
