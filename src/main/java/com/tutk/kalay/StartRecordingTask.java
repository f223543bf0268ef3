/*
 * Starts recording the activity's avChannel to recordPath with a limit of 3600000 ms, which is one
 * hour. If recording starts, it clears the camera listener, sets the thumbnail path and sends
 * message 0 to the activity's handler.
 */
package com.tutk.kalay;

class StartRecordingTask implements Runnable {

    final LiveViewActivity activity;
    final String recordPath;

    StartRecordingTask(LiveViewActivity liveViewActivity, String channelPath) {
        activity = liveViewActivity;
        recordPath = channelPath;
    }

    public void run() {
        if (activity.myCamera != null) {
            // If the SDK refuses to start, the task returns with the listener, thumbnail path and
            // handler left untouched. A null camera also does nothing.
            if (!activity.myCamera.TK_startRecordingForChannel(recordPath, true, activity.avChannel, 3600000L))
                return;
            activity.myCamera.SetCameraListener(null);
            activity.myCamera.setThumbnailPath(recordPath, activity.context);
            activity.handler.sendEmptyMessage(0);
        }
    }
}
