/*
 * Click handler that starts SetRecModeActivity for a result under request code 2, passing the
 * device's name and uid plus the activity's current recordingMode as "mode".
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class OpenRecModeListener implements View.OnClickListener
{
    final EditDeviceActivity activity;
    
    OpenRecModeListener(EditDeviceActivity act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SetRecModeActivity.class);
        intent.putExtra("dev_uuid", activity.device.name);
        intent.putExtra("dev_uid", activity.device.uid);
        intent.putExtra("mode", activity.recordingMode);
        activity.startActivityForResult(intent, 2);
    }

}
