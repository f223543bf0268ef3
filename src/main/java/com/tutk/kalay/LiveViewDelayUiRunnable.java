package com.tutk.kalay;

import android.view.View;

/**
 * Ends a 2 s tip on the live view: hides the tip text.
 */
class LiveViewDelayUiRunnable implements Runnable {
    final LiveViewDelayTask task;

    LiveViewDelayUiRunnable(LiveViewDelayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the main thread.
        task.activity.recordingTipText.setVisibility(View.GONE);
    }
}
