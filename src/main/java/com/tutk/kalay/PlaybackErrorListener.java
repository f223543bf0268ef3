/*
 * MediaPlayer error listener that only logs; it returns true to mark the error handled, so
 * MediaPlayer does not go on to call its completion listener.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;
import android.util.Log;

/** 
 * @category 视频播放错误监听
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final PlaybackActivity activity;

	PlaybackErrorListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	//播放视频错误
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("PlaybackActivity", "视频不支持！！！");
		return true;
	}
}
