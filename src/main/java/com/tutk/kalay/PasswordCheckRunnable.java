/*
 * Checks the device password before live video starts. A password that
 * AppUtils.isAlphanumericMixed accepts and that is 8 to 20 characters long shows the loading views
 * and starts the stream on the soft or hard monitor. Any other password opens an OK dialog asking
 * the user to change the default password.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class PasswordCheckRunnable implements Runnable {
    final LiveViewClickListener listener;

    PasswordCheckRunnable(LiveViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both length bounds are inclusive, so 8 and 20 characters pass while 7 and 21 fail.
        if (AppUtils.isAlphanumericMixed(this.listener.activity.deviceInfo.password) && this.listener.activity.deviceInfo.password.length() >= 8 && this.listener.activity.deviceInfo.password.length() <= 20) {
            this.listener.activity.loadingProgress.setVisibility(View.VISIBLE);
            this.listener.activity.onlineLayout.setVisibility(View.VISIBLE);
            this.listener.activity.playImage.setVisibility(View.GONE);
            // startShow gets the same arguments in both branches; the static isCodecUnavailable
            // flag only picks whether the soft or the hard monitor is attached to the camera
            // channel.
            if (NewMultiViewActivity.isCodecUnavailable) {
                this.listener.activity.myCamera.startShow(this.listener.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable,false);
                this.listener.activity.softMonitor.attachCamera(this.listener.activity.myCamera, this.listener.activity.avChannel);
            } else {
                this.listener.activity.myCamera.startShow(this.listener.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable,false);
                this.listener.activity.hardMonitor.attachCamera(this.listener.activity.myCamera, this.listener.activity.avChannel);
            }
        } else {
            final String message = this.listener.activity.getText(R.string.txt_change_default_password).toString();
            // The current password is copied to cmdSid and the activity is registered as
            // OkDialog's static callback before the dialog is built, so the activity handles the
            // OK tap.
            this.listener.activity.cmdSid = this.listener.activity.deviceInfo.password;
            OkDialog.setCallback(this.listener.activity);
            final AlertDialog alertDialog = new OkDialog(this.listener.activity, message, this.listener.activity.getText(R.string.ok).toString());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            alertDialog.show();
            // setLayout runs after show; -2 is wrap content for the height, and the width comes
            // from the dialog dimension resource.
            alertDialog.getWindow().setLayout((int) this.listener.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), -2);
        }
    }
}
