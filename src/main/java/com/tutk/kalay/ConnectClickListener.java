/*
 * Click handler that checks the entered Wi-Fi name and password, makes sure the camera session is
 * open, picks the security mode and encryption type, and passes everything to
 * SetWiFiStatusActivity for a result. Both inputs are trimmed first, so a field holding only
 * spaces counts as empty. An empty name shows a one-button dialog, and an empty password shows a
 * two-button dialog whose callback is the activity. Either case ends the click there.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.shamolang.R;

class ConnectClickListener implements View.OnClickListener {
    final DeviceWiFiInfoActivity activity;

    ConnectClickListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InitCamActivity.isActive = false;
        activity.ssid = activity.ssidInput.getText().toString().trim();
        activity.ssidPwd = activity.passwordInput.getText().toString().trim();

        if (activity.ssid.length() == 0) {
            AlertDialog dialog = new OkDialog2(activity, activity.getText(R.string.txt_select_Wifi).toString(), activity.getText(R.string.ok).toString());
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
            dialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), LayoutParams.WRAP_CONTENT);
            return;
        }
        else if (activity.ssidPwd.length() == 0) {
            OkCancelDialog2.setCallback(activity);
            AlertDialog dialog = new OkCancelDialog2(activity, activity.getText(R.string.txtWifiPasswordInNeed).toString(),
                    activity.getText(R.string.ok).toString(), activity.getText(R.string.Cancel).toString());
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.ssidInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);

        // When no session is up, this connects with the stored UID and starts the default AV
        // channel with the view account and password before the next screen opens.
        if (!activity.camera.isSessionConnected()) {
            DebugLog.info("DeviceWiFiInfoActivity", "==== ! mCamera.isSessionConnected() ====");
            activity.camera.connect(activity.uid);
            activity.camera.start(Camera.DEFAULT_AV_CHANNEL, activity.viewAccount, activity.viewPassword);
        }

        activity.ignoreSelection = true;

        // mode and enctype stay 0 when camera is null. With a selected access point (selectedIndex
        // 0 or more) they come from that entry in the shared list; with selectedIndex -1 they
        // default to 1 and 6.
        byte mode = 0, enctype = 0;
        if (activity.selectedIndex > -1) {
            AVIOCTRLDEFs.SWifiAp ap = DeviceWiFiInfoActivity.wifiApList.get(activity.selectedIndex);
            if (activity.camera != null) {
                mode = ap.mode;
                enctype = ap.enctype;
            }
        } else {
            if (activity.camera != null) {
                mode = 1;
                enctype = 6;
            }
        }

        Intent intent = new Intent(activity, SetWiFiStatusActivity.class);
        intent.putExtra("dev_uid", activity.uid);
        intent.putExtra("dev_nickname", activity.nickname);
        intent.putExtra("view_acc", activity.viewAccount);
        intent.putExtra("view_pwd", activity.viewPassword);
        intent.putExtra("dev_type", activity.deviceType);
        intent.putExtra("ssid", activity.ssid);
        intent.putExtra("ssidPwd", activity.ssidPwd);
        intent.putExtra("mode", mode);
        intent.putExtra("enctype", enctype);

        // Request code 101 identifies this launch when its result comes back to the activity.
        activity.startActivityForResult(intent, 101);
    }
}
