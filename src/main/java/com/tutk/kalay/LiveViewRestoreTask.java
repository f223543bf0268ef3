/*
 * Returns the live view controls to use. It hides onlineLayout and enables the buttons that
 * LiveViewResetTask disabled, except fullScreenHardButton, which EnableVButtonTrueTask handles.
 */
package com.tutk.kalay;

import android.view.View;
import com.tutk.shamolang.R;

class LiveViewRestoreTask implements Runnable {
    final LiveViewActivity activity;

    LiveViewRestoreTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onlineLayout.setVisibility(View.GONE);
        activity.recordingButton.setEnabled(true);
        activity.soundButton.setEnabled(true);
        activity.lightButton.setEnabled(true);

        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            // While isInfraredOn is true, the light button shows the infrared lamp icon in either
            // orientation; only the off icon depends on frameMode.
            activity.lightButton.setBackgroundResource(!activity.isInfraredOn ? R.drawable.btn_land_led_switch : R.drawable.btn_infrared_lamp_h);
        } else {
            activity.lightButton.setBackgroundResource(!activity.isInfraredOn ? R.drawable.btn_light_switch : R.drawable.btn_infrared_lamp_h);
        }

        activity.upsideButton.setEnabled(true);
        activity.snapshotButton.setEnabled(true);
        activity.qvgaButton.setEnabled(true);
        activity.eventListButton.setEnabled(true);
        activity.settingsButton.setEnabled(true);

    }
}
