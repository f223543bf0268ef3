/*
 * Click handler that opens DeviceInfoActivity for the edited device, passing the device's name as
 * dev_uuid and its uid as dev_uid; no result is awaited.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class OpenDeviceInfoListener implements View.OnClickListener
{
    final EditDeviceActivity activity;
    
    OpenDeviceInfoListener(EditDeviceActivity act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("dev_uuid", activity.device.name);
        intent.putExtra("dev_uid", activity.device.uid);
        activity.startActivity(intent);
    }

}
