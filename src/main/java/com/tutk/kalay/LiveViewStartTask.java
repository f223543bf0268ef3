/*
 * Starts LiveViewActivity's live view, reading NewMultiViewActivity.isCodecUnavailable when the
 * task runs, not when it is built.
 */
package com.tutk.kalay;

class LiveViewStartTask implements Runnable {
    final LiveViewActivity activity;

    LiveViewStartTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startLiveView(NewMultiViewActivity.isCodecUnavailable);
    }
}
