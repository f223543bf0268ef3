/*
 * Accept handler for the splash screen's OptionDialog: it dismisses the dialog, stores the current
 * version code and a true privacy flag, then moves on to the main activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.OptionDialog;

class SplashConfirmListener implements View.OnClickListener {
    final SplashScreenActivity activity;
    final OptionDialog dialog;

    SplashConfirmListener(SplashScreenActivity host, OptionDialog dlg) {
        this.activity = host;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPrefsUtil.put(activity, SplashScreenActivity.prefKeyVersionCode, SplashScreenActivity.currentVersionCode);
        SharedPrefsUtil.put(activity, SplashScreenActivity.prefKeyPrivacy, true);
        activity.launchMainActivity();
    }
}
