/*
 * Opens DeviceWiFiInfoActivity for the activity's current device, passing its name as "dev_uuid"
 * and its uid as "dev_uid", and waits for a result with request code 5.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class OpenWiFiInfoClickListener implements android.view.View.OnClickListener {
    final EditDeviceActivity activity;

    OpenWiFiInfoClickListener(EditDeviceActivity activity){
        this.activity = activity;
    }

     @Override
     public void onClick(View v) {
         Intent intent = new Intent(activity, DeviceWiFiInfoActivity.class);
         intent.putExtra("dev_uuid", activity.device.name);
         intent.putExtra("dev_uid", activity.device.uid);
         activity.startActivityForResult(intent, 5);
     }
}
