/*
 * Posted by PlaybackStopShowTask one second after it stops the show, this task restarts
 * TK_startShow on the playback channel and then the playback view, both using the current codec
 * flag.
 */
package com.tutk.kalay;

class DelayedStartShowTask implements Runnable {

    final PlaybackStopShowTask playbackTask;

    DelayedStartShowTask(PlaybackStopShowTask playbackTask) {
        this.playbackTask = playbackTask;
    }

    public void run() {
        playbackTask.activity.camera.TK_startShow(playbackTask.activity.playbackChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        playbackTask.activity.startPlaybackView(NewMultiViewActivity.isCodecUnavailable);
    }
}
