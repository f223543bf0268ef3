/*
 * Receives the media scanner's completion callback for PlaybackActivity and logs the scanned path
 * under that activity's tag; the returned uri is not read.
 */
package com.tutk.kalay;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener2 implements MediaScannerConnection.OnScanCompletedListener {
    final PlaybackActivity activity;

    MediaScanListener2(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
		Log.i("PlaybackActivity","[onScanCompleted]-path = " + path);
    }
}
