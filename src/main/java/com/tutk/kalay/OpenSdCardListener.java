/*
 * Opens SDCardInfoActivity for the device being edited.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

/**
 * 打开 SD 卡信息页面
 */
class OpenSdCardListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    OpenSdCardListener(EditDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SDCardInfoActivity.class);
        // The "dev_uuid" extra carries device.name and "dev_uid" carries device.uid.
        intent.putExtra("dev_uuid", activity.device.name);
        intent.putExtra("dev_uid", activity.device.uid);
        activity.startActivity(intent);
    }
}
