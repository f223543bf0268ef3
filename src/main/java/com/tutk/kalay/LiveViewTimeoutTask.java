/*
 * Runnable that shows a short timeout toast on the live-view activity and then leaves the live
 * view through exitLive(1).
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.R;

class LiveViewTimeoutTask implements Runnable {

    LiveViewTimeoutTask(LiveViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
		DebugLog.info("LiveViewActivity", "==== delayRunIframe Run ====");
        Toast.makeText(activity, activity.getText(R.string.txtTimeout).toString(), Toast.LENGTH_SHORT).show();
        activity.exitLive(1);
    }

    final LiveViewActivity activity;
}
