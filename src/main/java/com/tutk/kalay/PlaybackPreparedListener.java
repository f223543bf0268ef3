/*
 * Runs once the local video is ready: it shows the total duration, starts playback only if
 * isPlaying was already set, sizes the seek bar to the duration in milliseconds and starts the
 * progress updates.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener
{
    final PlaybackActivity activity;
    
    PlaybackPreparedListener(PlaybackActivity act)
    {
        activity = act;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        activity.endSeekText.setText(PlaybackActivity.formatTimeText(activity, activity.localVideoView.getDuration()));
        if (activity.isPlaying)
        {
            activity.localVideoView.start();
            activity.isPlaying = true;
            activity.isPlaybackEnded = false;
            activity.setPlayPauseBackground(true);
        }
        activity.videoSeekBar.setMax(activity.localVideoView.getDuration());
        activity.postProgressTask();
    }
}
