/*
 * Hides the SD card activity's progress layout; SDCardFormatHandler posts it 1500 ms after a
 * format result.
 */
package com.tutk.kalay;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final SDCardFormatHandler handler;

    HideProgressRunnable(SDCardFormatHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.progressLayout.setVisibility(View.GONE);
    }
}
