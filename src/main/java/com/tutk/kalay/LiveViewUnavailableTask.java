/*
 * Wraps LiveViewActivity.Unavailable so it can be run as a Runnable.
 */
package com.tutk.kalay;

class LiveViewUnavailableTask implements Runnable {
    final LiveViewActivity activity;

    LiveViewUnavailableTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.Unavailable();
    }
}
