/*
 * Checks the SSID and password fields and sends Wi-Fi settings to the camera. An empty SSID shows
 * an information dialog. An empty password shows a yes/no dialog whose answer reaches the activity
 * through the static OkCancelDialog2 callback. Otherwise it hides the keyboard, shows the loading
 * view and schedules the timeout task for 20,000 ms. It reconnects the session if needed, then
 * sends the SSID and password with the selected access point's mode and encryption.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.shamolang.R;

class SetWiFiConnectClickListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    SetWiFiConnectClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cleared on every tap, even when a check below fails.
        InitCamActivity.isInitCancelled = false;
        SetWiFiDialogActivity ssidTarget = this.activity;
        // Both fields are trimmed, so an SSID or password made only of spaces counts as empty.
        ssidTarget.ssid = ssidTarget.ssidEdit.getText().toString().trim();
        SetWiFiDialogActivity passwordTarget = this.activity;
        passwordTarget.ssidPassword = passwordTarget.passwordEdit.getText().toString().trim();
        if (this.activity.ssid.length() == 0) {
            OkDialog2 infoDialog = new OkDialog2(this.activity, this.activity.getText(R.string.txt_select_Wifi).toString(), this.activity.getText(R.string.ok).toString());
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            infoDialog.show();
        } else if (this.activity.ssidPassword.length() == 0) {
            // The callback is static, so registering here replaces whatever callback was set
            // before.
            OkCancelDialog2.setCallback(this.activity);
            OkCancelDialog2 passwordDialog = new OkCancelDialog2(this.activity, this.activity.getText(R.string.txtWifiPasswordInNeed).toString(), this.activity.getText(R.string.btnYes).toString(), this.activity.getText(R.string.btnNo).toString());
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            passwordDialog.show();
        } else {
            InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
            inputManager.hideSoftInputFromWindow(this.activity.ssidEdit.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
            this.activity.loadingLayout.setVisibility(View.VISIBLE);
            this.activity.destroyed = true;
            this.activity.removeTimeoutCallback();
            this.activity.handler.postDelayed(this.activity.removableTimeoutTask, 20000L);
            // When the session has dropped, reconnects with the stored uid and view credentials on
            // channel 0 before sending.
            if (!this.activity.camera.isSessionConnected()) {
                DebugLog.info("SetWiFiActivity", "==== ! mCamera.isSessionConnected() ====");
                this.activity.camera.connect(this.activity.devUid);
                this.activity.camera.start(0, this.activity.viewAccount, this.activity.viewPassword);
            }

            if (this.activity.selectedIndex > -1) {
                AVIOCTRLDEFs.SWifiAp ap = SetWiFiDialogActivity.wifiApList.get(this.activity.selectedIndex);
                if (this.activity.camera != null) {
                    // getBytes() encodes with the platform default charset.
                    this.activity.camera.setWifi(this.activity.ssid.getBytes(), this.activity.ssidPassword.getBytes(), ap.mode, ap.enctype);
                }
            } else if (this.activity.camera != null) {
                // Used when no list entry was selected (index -1): mode 1 and encryption 6 are
                // sent as fixed bytes.
                this.activity.camera.setWifi(this.activity.ssid.getBytes(), this.activity.ssidPassword.getBytes(), (byte)1, (byte)6);
            }

        }
    }
}
