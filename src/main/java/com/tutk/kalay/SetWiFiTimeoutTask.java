/*
 * Handles a Wi-Fi set-up timeout. It clears passwordHidden and destroyed, hides the loading
 * overlay, enables the connect button again so the user can retry, and shows a timeout OkDialog2
 * that cannot be closed by touching outside.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class SetWiFiTimeoutTask implements Runnable {

    final SetWiFiDialogActivity activity;

    SetWiFiTimeoutTask(SetWiFiDialogActivity setWiFiActivity) {
        this.activity = setWiFiActivity;
    }


    @Override
    public void run() {
        activity.passwordHidden = false;
        activity.loadingLayout.setVisibility(View.GONE);
        activity.destroyed = false;
        activity.connectButton.setEnabled(true);
        AlertDialog TimeoutDialog = new OkDialog2(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        TimeoutDialog.setCanceledOnTouchOutside(false);
        TimeoutDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        TimeoutDialog.show();
    }
}
