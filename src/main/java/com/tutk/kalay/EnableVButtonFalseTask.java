/*
 * Disables LiveViewActivity's fullScreenHardButton; because it is a Runnable, it can be posted to
 * the UI thread.
 */
package com.tutk.kalay;

class EnableVButtonFalseTask implements Runnable {
    final LiveViewActivity activity;

    EnableVButtonFalseTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fullScreenHardButton.setEnabled(false);
    }
}
