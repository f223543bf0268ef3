/*
 * Logs the RDT channel, then stops the AVAPI download on it through the camera's TK_stop call.
 */
package com.tutk.kalay;

import android.util.Log;

class StopDownloadTask implements Runnable {
    final PlaybackHandler2 handler;

    StopDownloadTask(PlaybackHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.i("PlaybackActivity", "停止AVAPI下载, rdtChannel = " + handler.playbackActivity.rdtChannel);
        handler.playbackActivity.camera.TK_stop(handler.playbackActivity.rdtChannel);
    }
}
