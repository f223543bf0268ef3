/*
 * Seek bar listener with two modes chosen by isDownloaded. A downloaded file is seeked directly in
 * the local VideoView, with progress updates paused while the thumb is held; otherwise audio is
 * held off during the drag and message 101 with the target position goes to rdtHandler.
 */
package com.tutk.kalay;

import android.os.Message;
import android.widget.SeekBar;

class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final PlaybackActivity activity;
    
    PlaybackSeekListener(PlaybackActivity act)
    {
        activity = act;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The elapsed-time text follows the thumb only for downloaded files.
        if (activity.isDownloaded)
        {
            activity.startSeekText.setText(PlaybackActivity.formatTimeText(activity, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        if (!activity.isDownloaded)
        {
            activity.isSeeking = true;
            activity.isAudioEnabled = false;
        }
        else
        {
            activity.removeProgressTask();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (!activity.isDownloaded)
        {
            // With no known total time a remote seek is dropped and both flags are put back.
            if (activity.videoTotalTime <= 0)
            {
                activity.isSeeking = false;
                activity.isAudioEnabled = true;
                return;
            }
            Message msg = Message.obtain();
            msg.what = 101;
            msg.arg1 = seekBar.getProgress();
            activity.seekPosition = seekBar.getProgress();
            // Removing pending 101 messages and delaying the new one by 500 ms means only the last
            // of several quick drags is sent.
            activity.rdtHandler.removeMessages(101);
            activity.rdtHandler.sendMessageDelayed(msg, 500);
            activity.isSeeking = false;
        }
        else
        {
            activity.localVideoView.seekTo(seekBar.getProgress());
            activity.postProgressTask();
        }
    }

}
