/*
 * On click, records the motion switch's checked state as the activity's waiting flag, marks the
 * activity active, and applies that state as the motion setting.
 */
package com.tutk.kalay;

import android.view.View;

class EventSettingsClickListener implements View.OnClickListener{
        final EventSettingsActivity activity;
        EventSettingsClickListener(EventSettingsActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v){
            activity.active = true;
            activity.waiting = activity.motionSwitch.isChecked();
            activity.applyMotionSetting(activity.waiting);
        }
    }
