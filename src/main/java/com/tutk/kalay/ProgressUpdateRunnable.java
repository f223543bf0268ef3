/*
 * Progress tick that copies the VideoView's current position to the seek bar and elapsed-time
 * text, then reposts itself on uiHandler every 200 ms until removed.
 */
package com.tutk.kalay;

class ProgressUpdateRunnable implements Runnable
{
    final PlaybackActivity activity;
    
    ProgressUpdateRunnable(PlaybackActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        activity.currentPosition = activity.localVideoView.getCurrentPosition();
        activity.videoSeekBar.setProgress(activity.currentPosition);
        activity.startSeekText.setText(PlaybackActivity.formatTimeText(activity, activity.currentPosition));
        activity.uiHandler.postDelayed(this, 200);
    }
}
