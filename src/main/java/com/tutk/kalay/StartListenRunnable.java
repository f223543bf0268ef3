/*
 * Delayed step that turns live audio off: it clears isPlayingSound, stops listening on the
 * activity's AV channel, restores and re-enables the sound button for the current orientation, and
 * shows the no-audio tip with the recording progress hidden.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.R;

class StartListenRunnable implements Runnable
{
    final LiveViewActivity activity;
    
    StartListenRunnable(LiveViewActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        DebugLog.info("LiveViewActivity", "==== delayRunStartListen Run ====");
        activity.isPlayingSound = false;
        activity.myCamera.stopListening(activity.avChannel);
        if (activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT)
        {
            activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
        }
        else
        {
            activity.soundButton.setBackgroundResource(R.drawable.btn_land_sound_switch);
        }
        activity.soundButton.setEnabled(true);
        activity.recordingProgress.setVisibility(View.GONE);
        activity.recordingTipText.setText(activity.getText(R.string.txt_no_audio));
        activity.recordingTipText.setVisibility(View.VISIBLE);
        // Removing any pending recordEndRunnable before posting it again restarts its 2000 ms
        // delay from this run.
        activity.removeRecordEndRunnable();
        activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000);
    }
}
