/*
 * Runnable that finishes the live view activity; whatever posts it ends that screen.
 */
package com.tutk.kalay;

class FinishActivityTask implements Runnable {
    final LiveViewActivity activity;

    FinishActivityTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
