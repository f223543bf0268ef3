/*
 * Logs any MediaPlayer error under the PlaybackActivity tag and returns true to mark the error as
 * handled. Per the MediaPlayer contract, this means OnCompletionListener is not called for it.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {

    final PlaybackActivity activity;

    VideoErrorListener(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        Log.e("PlaybackActivity", "视频不支持！！！");
        return true;
    }
}
