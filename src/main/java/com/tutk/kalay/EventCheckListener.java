/*
 * Click handler for the motion switch that copies the switch state into the activity and applies
 * it.
 */
package com.tutk.kalay;

import android.view.View;

class EventCheckListener implements View.OnClickListener {
    final EventSettingsDialogActivity activity;

    EventCheckListener(EventSettingsDialogActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        // Set first, so the change is marked as user-made before anything is applied.
        activity.userChanging = true;
        activity.motionChecked = activity.motionSwitch.isChecked();
        activity.applyMotionSettings(activity.motionChecked);
    }
}
