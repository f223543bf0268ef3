/*
 * UI-thread step of the delayed QVGA hide posted through QvgaDelayRunnable: if the activity is
 * still in QVGA mode, it hides the video-quality panel, clears the flag and restores the button
 * background.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.R;

class HideQvgaRunnable implements Runnable
{
    final QvgaDelayRunnable wrapper;
    
    HideQvgaRunnable(QvgaDelayRunnable delay)
    {
        wrapper = delay;
    }

    @Override
    public void run()
    {
        // When the mode has already been left, the run changes nothing.
        if (wrapper.activity.isQvgaMode)
        {
            wrapper.activity.videoQualityLayout.setVisibility(View.GONE);
            wrapper.activity.isQvgaMode = false;
            // Portrait and landscape use different drawables for the same button.
            if (wrapper.activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT)
            {
                wrapper.activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
            }
            else
            {
                wrapper.activity.qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
            }
        }
    }

}
