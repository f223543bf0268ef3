/*
 * Refreshes the Wi-Fi list of SetWiFiDialogActivity's camera. It reconnects the session first if
 * needed, sends the list request, shows the loading view, disables the toolbar and arms a
 * 20-second timeout. If camera is null, the click does nothing.
 */
package com.tutk.kalay;

import android.view.View;

class WifiRefreshClickListener2 implements View.OnClickListener {

    final SetWiFiDialogActivity activity;

    WifiRefreshClickListener2(SetWiFiDialogActivity setwifidialogactivity) {
        activity = setwifidialogactivity;
    }

    public void onClick(View view) {
        if (activity.camera != null) {
            if (!activity.camera.isSessionConnected()) {
                DebugLog.info("SetWiFiActivity", "==== ! myCamera.isSessionConnected() ====");
                // Reconnects with devUid and then starts channel 0 with the view account and
                // password before the list request is sent.
                activity.camera.connect(activity.devUid);
                activity.camera.start(0, activity.viewAccount, activity.viewPassword);
            }

            activity.camera.requestWifiList();
            DebugLog.info("SetWiFiActivity", "==== clickrefreshWifi IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
            activity.passwordHidden = true;
            activity.toolbarLayout.setEnabled(false);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.destroyed = true;
            // The pending timeout is removed before a new one is posted, so repeated taps leave
            // one timer that runs 20 s after the last tap.
            activity.removeTimeoutCallback();
            activity.handler.postDelayed(activity.removableTimeoutTask, 20000L);
        }
    }
}
