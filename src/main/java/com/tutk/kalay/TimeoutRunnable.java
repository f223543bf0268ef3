/*
 * Handles a timeout on DeviceWiFiInfoActivity: it sets the destroyed and scanning flags to false,
 * re-enables the toolbar layout, hides the loading overlay and shows an OkDialog2 with the timeout
 * text.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.ViewGroup;

import com.tutk.shamolang.R;

class TimeoutRunnable implements Runnable {
    final DeviceWiFiInfoActivity activity;

    TimeoutRunnable(DeviceWiFiInfoActivity deviceWiFiInfoActivity) {
        this.activity = deviceWiFiInfoActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.destroyed = false;
        this.activity.scanning = false;
        this.activity.toolbarLayout.setEnabled(true);
        this.activity.loadingLayout.setVisibility(View.GONE);
        OkDialog2 okDialog2 = new OkDialog2(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
        okDialog2.setCanceledOnTouchOutside(false);
        okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        okDialog2.show();
        // Set after show, with the width from the dialog dimension and a height that wraps the
        // content.
        okDialog2.getWindow().setLayout((int) this.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
