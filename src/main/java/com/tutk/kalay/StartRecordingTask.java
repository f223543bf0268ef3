package com.tutk.kalay;

/**
 * Starts recording on the selected channel with a limit of 3600000 ms (one hour).
 */
class StartRecordingTask implements Runnable {

    final LiveViewButtonListener buttonListener;
    final String recordPath;

    StartRecordingTask(LiveViewButtonListener liveviewbuttonlistener, String channelPath) {
        buttonListener = liveviewbuttonlistener;
        recordPath = channelPath;
    }

    public void run() {
        if (buttonListener.activity.camera != null) {
            // If recording fails to start, the listener, thumbnail and message 0 are all skipped.
            if (!buttonListener.activity.camera.TK_startRecordingForChannel(recordPath, true, buttonListener.activity.selectedChannel, 3600000L))
                return;
            // The camera listener is cleared only after recording has started successfully.
            buttonListener.activity.camera.SetCameraListener(null);
            buttonListener.activity.camera.setThumbnailPath(recordPath, buttonListener.activity.thumbnailPath);
            buttonListener.activity.handler.sendEmptyMessage(0);
        }
    }
}
