/*
 * Puts the live view into its offline state. If a live session was running, it clears
 * isLiveStarted and sets NewMultiViewActivity.isOpeningLiveView. It then hides the progress views,
 * stops recording, disables the control buttons, clears the sound, speaking, recording and QVGA
 * flags, and shows onlineLayout. LiveViewRestoreTask turns most of these controls back on.
 */
package com.tutk.kalay;

import android.view.View;
import com.tutk.shamolang.R;

class LiveViewResetTask implements Runnable {
    final LiveViewActivity activity;

    LiveViewResetTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isOpeningLiveView is set only on the first reset after a start, because isLiveStarted is
        // cleared in the same step.
        if (activity.isLiveStarted) {
            NewMultiViewActivity.isOpeningLiveView = true;
            activity.isLiveStarted = false;
        }
        activity.hideProgress();
        activity.recordingProgress.setVisibility(View.GONE);

        // Every frame mode other than PORTRAIT gets the landscape drawables, so any added mode
        // falls into this branch.
        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            activity.soundButton.setBackgroundResource(R.drawable.btn_land_sound_switch);
            activity.lightButton.setBackgroundResource(R.drawable.btn_land_led_switch);
            activity.snapshotButton.setBackgroundResource(R.drawable.btn_land_snapshot_off_switch);
            activity.qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
        } else {
            activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
            activity.lightButton.setBackgroundResource(R.drawable.btn_light_switch);
            activity.snapshotButton.setBackgroundResource(R.drawable.btn_snapshot_off_switch);
            activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
        }

        activity.stopRecording();

        activity.recordingButton.setEnabled(false);
        activity.soundButton.setEnabled(false);
        activity.lightButton.setEnabled(false);

        activity.upsideButton.setEnabled(false);
        activity.snapshotButton.setEnabled(false);
        activity.qvgaButton.setEnabled(false);
        activity.fullScreenHardButton.setEnabled(false);
        activity.eventListButton.setEnabled(false);
        activity.settingsButton.setEnabled(false);

        activity.isPlayingSound = false;
        activity.isSpeaking = false;
        activity.isRecording = false;
        activity.isQvgaMode = false;
        activity.isSpeakingStarted = false;
        activity.onlineLayout.setVisibility(View.VISIBLE);
    }
}
