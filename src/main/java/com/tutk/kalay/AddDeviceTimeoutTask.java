/*
 * Ends a device-add attempt that took too long. It clears connecting, so a later message 11 in
 * AddDeviceHandler saves nothing, then hides the loading view and shows a timeout dialog sized to
 * the dialog width dimension.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.tutk.shamolang.R;

/**
 * 这个类主要是设备添加过程中的超时处理
 */
class AddDeviceTimeoutTask implements Runnable {
    final AddDeviceActivity activity;

    AddDeviceTimeoutTask(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first; the camera connection itself is not closed here.
        activity.connecting = false;
        activity.loadingLayout.setVisibility(View.GONE);
        AlertDialog dlg = new OkDialog2(activity,
                activity.getText(R.string.txtTimeout).toString(),
                activity.getText(R.string.ok).toString());
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dlg.show();
        dlg.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
