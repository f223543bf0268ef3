package com.tutk.kalay;

import android.view.ViewGroup;

import com.tutk.shamolang.R;

/**
 * Runs when a listed camera has connected: a password that is not 8 to 20 mixed letters and
 * digits (a default one) gets the change-password prompt, whose OK goes to the activity's
 * onResult with this camera as the one to change.
 */
class DefaultPasswordPromptTask implements Runnable {
    final NewMultiViewActivity activity;
    final DeviceInfo device;

    DefaultPasswordPromptTask(NewMultiViewActivity activity, DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        String password = device.password;
        // Returns when the activity is closing, or when the password already passes: it mixes
        // letters and digits and has 8 to 20 characters.
        if (activity.isFinishing() || (AppUtils.isAlphanumericMixed(password) && password.length() >= 8 && password.length() <= 20)) {
            return;
        }
        // onResult reads these two fields to know which camera and which old password the change
        // is for, so they are set before the dialog can answer.
        activity.originalPassword = password;
        activity.pendingNickname = device.uid;
        // The callback is set on the class, not on this dialog, so it is pointed at this activity
        // just before showing.
        OkDialog.setCallback(activity);
        OkDialog dialog = new OkDialog(activity, activity.getText(R.string.txt_change_default_password).toString(), activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
        // The width is set after show(), once the dialog's window exists.
        dialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
