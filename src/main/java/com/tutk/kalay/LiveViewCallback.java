/*
 * Answers the live view's OK/Cancel dialog: OK opens the Wi-Fi settings through the activity, and
 * Cancel does nothing.
 */
package com.tutk.kalay;

class LiveViewCallback implements OkCancelDialog.Callback {
    final LiveViewActivity activity;

    LiveViewCallback(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.openWifiSetting();
    }

    @Override
    public void cancel() {
    }
}
