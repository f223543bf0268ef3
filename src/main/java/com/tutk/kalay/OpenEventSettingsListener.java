/*
 * Click handler that starts EventSettingsActivity for the edited device and waits for its result
 * under request code 3.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenEventSettingsListener implements View.OnClickListener
{
    final EditDeviceActivity activity;
    
    OpenEventSettingsListener(EditDeviceActivity act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, EventSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", activity.device.name);
        bundle.putString("dev_uid", activity.device.uid);
        // The bundle carries the device name as dev_uuid and its uid as dev_uid, the same keys
        // OpenDeviceInfoListener sets directly on its intent.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3);
    }

}
