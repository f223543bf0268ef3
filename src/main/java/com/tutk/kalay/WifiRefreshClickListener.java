/*
 * A refresh button handler that reconnects the camera if its session is down, then requests the
 * Wi-Fi list. It also shows the loading state, disables the toolbar and arms a 20-second timeout.
 */
package com.tutk.kalay;

import android.view.View;

class WifiRefreshClickListener implements View.OnClickListener {

	final DeviceWiFiInfoActivity activity;

	WifiRefreshClickListener(DeviceWiFiInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// Does nothing at all until the activity has a camera.
		if (this.activity.camera != null) {
			if (!this.activity.camera.isSessionConnected()) {
				DebugLog.info("DeviceWiFiInfoActivity", "==== ! myCamera.isSessionConnected() ====");
				this.activity.camera.connect(this.activity.uid);
				// Channel 0 is started with the stored view account and password right after
				// connect, before the list request below.
				this.activity.camera.start(0, this.activity.viewAccount, this.activity.viewPassword);
			}
			this.activity.camera.requestWifiList();
			DebugLog.info("DeviceWiFiInfoActivity", "==== clickrefreshWifi IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
			this.activity.scanning = true;
			this.activity.toolbarLayout.setEnabled(false);
			this.activity.loadingLayout.setVisibility(View.VISIBLE);
			this.activity.destroyed = true;
			this.activity.cancelTimeout();
			this.activity.handler.postDelayed(this.activity.timeoutTask, 20000L);
		}
	}
}
