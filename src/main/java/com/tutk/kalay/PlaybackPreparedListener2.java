/*
 * Runs once the video is prepared. It shows the total duration, sets the seek bar's maximum to
 * that duration, and starts the periodic progress task.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

class PlaybackPreparedListener2 implements android.media.MediaPlayer.OnPreparedListener {

    final PlaybackActivity activity;

    PlaybackPreparedListener2(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        //将总播放时间显示在seekEndText中 
        activity.endSeekText.setText(PlaybackActivity.formatTimeText(activity, activity.localVideoView.getDuration()));
        // Playback starts here only if isPlaying was already true before preparing. Otherwise the
        // video stays at the start, with the duration shown and progress updates running.
        if (activity.isPlaying) {
            activity.localVideoView.start();
            activity.isPlaying = true;
            activity.isPlaybackEnded = false;
            activity.setPlayPauseBackground(true);
        }

        // 设置seekBar最大值等于播放时间
        activity.videoSeekBar.setMax(activity.localVideoView.getDuration());

        // 添加一个Handler来发送消息，更新进度条
        activity.postProgressTask();
    }
}
