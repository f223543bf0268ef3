/*
 * A play/pause click asks the remote device to play or pause until the recording is downloaded,
 * then calls togglePlayback instead.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackToggleListener implements View.OnClickListener {
	final PlaybackActivity activity;
	PlaybackToggleListener(PlaybackActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!activity.isDownloaded)
		activity.requestRemotePlayPause();
		else
			activity.togglePlayback();
		
	}

}
