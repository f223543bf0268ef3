/*
 * Completes a successful Wi-Fi set-up: it shows the add-camera toast, hides the loading overlay,
 * logs, and finishes SetWiFiDialogActivity.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.R;

class SetWiFiSuccessTask implements Runnable {

    final SetWiFiDialogActivity activity;

    SetWiFiSuccessTask(SetWiFiDialogActivity setWiFiActivity) {
        this.activity = setWiFiActivity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
        activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.info("SetWiFiActivity", "10s finish() end");
        activity.finish();
    }
}
