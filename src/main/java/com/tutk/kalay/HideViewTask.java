/*
 * Runnable that hides the live view's loading progress indicator; it touches a view, so it must
 * run on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class HideViewTask implements Runnable {
    final LiveViewActivity activity;

    HideViewTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingProgress.setVisibility(View.GONE);
    }
}
