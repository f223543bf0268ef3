/*
 * Restarts the stream on avChannel through the activity reached via its LiveViewStopRunnable
 * holder, then starts the live view; myCamera must be non-null.
 */
package com.tutk.kalay;

class ReplayStartTask implements Runnable {
    final LiveViewStopRunnable holder;

    ReplayStartTask(LiveViewStopRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.myCamera.startShow(holder.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
        holder.activity.startLiveView(NewMultiViewActivity.isCodecUnavailable);
    }
}
