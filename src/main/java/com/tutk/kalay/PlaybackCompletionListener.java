/*
 * Called when local playback reaches its end: it stops the periodic progress updates, pins the
 * seek bar and elapsed-time text to the full duration, sets the play/pause background to its false
 * state, and marks playback as stopped and ended.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final PlaybackActivity activity;
    
    PlaybackCompletionListener(PlaybackActivity act)
    {
        activity = act;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        activity.removeProgressTask();
        int progress = activity.localVideoView.getDuration();
        activity.videoSeekBar.setProgress(progress);
        activity.startSeekText.setText(PlaybackActivity.formatTimeText(activity, progress));
        activity.setPlayPauseBackground(false);
        activity.isPlaying = false;
        activity.isPlaybackEnded = true;
    }
}
