/*
 * Runs when local playback ends. It stops the progress updates, fills the seek bar and start time
 * to the full duration, shows the play icon, and sets isPlaying to false and isPlaybackEnded to
 * true.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

class PlaybackCompletionListener2 implements android.media.MediaPlayer.OnCompletionListener {

    final PlaybackActivity activity;

    PlaybackCompletionListener2(PlaybackActivity playbackactivity) {
        activity = playbackactivity;
    }

    /**
     * 播放完毕后停止监听播放状态
     */
    public void onCompletion(MediaPlayer mediaplayer) {
        activity.removeProgressTask();
        // Using the duration instead of the last polled position makes the bar read complete; for
        // a 95000 ms clip both the bar and the text show 95000 ms.
        int j = activity.localVideoView.getDuration();
        activity.videoSeekBar.setProgress(j);
        activity.startSeekText.setText(PlaybackActivity.formatTimeText(activity, j));
        activity.setPlayPauseBackground(false);
        activity.isPlaying = false;
        activity.isPlaybackEnded = true;
    }
}
