/*
 * Handles a failed device add on NewMultiViewActivity: it logs the failure, dismisses the wait
 * dialog if one exists, clears isConnecting and asks the activity to refresh.
 */
package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class AddDeviceFailRunnable implements Runnable {
    final NewMultiViewActivity activity;

    AddDeviceFailRunnable(NewMultiViewActivity mainAppActivity) {
        this.activity = mainAppActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogUtils.E("NewMultiViewActivity", "添加设备失败");
        if (this.activity.waitDialog != null) {
            this.activity.waitDialog.dismiss();
        }
        this.activity.isConnecting = false;
        this.activity.requestRefresh();
    }
}
