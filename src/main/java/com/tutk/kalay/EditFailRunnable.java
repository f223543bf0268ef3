/*
 * Reports a failed edit on DeviceWiFiInfoActivity by hiding its loading overlay and showing an
 * OkDialog2 with the edit-failure text, which outside touches cannot dismiss.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.ViewGroup;

import com.tutk.shamolang.R;

class EditFailRunnable implements Runnable {
    final DeviceWiFiInfoActivity activity;

    EditFailRunnable(DeviceWiFiInfoActivity deviceWiFiInfoActivity) {
        this.activity = deviceWiFiInfoActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        OkDialog2 okDialog2 = new OkDialog2(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), this.activity.getText(R.string.ok).toString());
        okDialog2.setCanceledOnTouchOutside(false);
        okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        okDialog2.show();
        // The width comes from the dialog dimension and the height wraps its content; the layout
        // is set after show so it applies to the shown window.
        okDialog2.getWindow().setLayout((int) this.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
