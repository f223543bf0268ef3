/*
 * Switch listener on the edit-device screen that copies a user toggle into the activity's
 * checkingPassword flag and debug mode.
 */
package com.tutk.kalay;

import android.util.Log;
import android.widget.CompoundButton;

class EditDeviceCheckedListener implements CompoundButton.OnCheckedChangeListener {

    EditDeviceCheckedListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.i("EditDeviceActivity", " onCheckedChanged ====" + isChecked);
        // isPressed is false for changes made in code through setChecked, so only a real user tap
        // updates the flag and debug mode.
        if(!button.isPressed()) 
        {
        	return;
        }
        activity.checkingPassword = isChecked;
        activity.setDebugMode(isChecked);
    }

    final EditDeviceActivity activity;
}
