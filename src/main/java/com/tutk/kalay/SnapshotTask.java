/*
 * Logs the playback channel and localFilePath, then asks the camera to save a snapshot of that
 * channel to that path, passing the playback activity as the first argument.
 */
package com.tutk.kalay;

import android.util.Log;

class SnapshotTask implements Runnable {
    final PlaybackHandler2 handler;

    SnapshotTask(PlaybackHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.i("PlaybackActivity", "截图-通道：" + handler.playbackActivity.playbackChannel
                + "，路径：" + handler.playbackActivity.localFilePath);
        handler.playbackActivity.camera.setSnapshot(handler.playbackActivity, handler.playbackActivity.playbackChannel, handler.playbackActivity.localFilePath);
    }

}
