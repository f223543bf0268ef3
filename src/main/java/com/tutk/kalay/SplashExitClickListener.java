/*
 * Handles the exit option of the splash screen's dialog: dismisses it, records the current version
 * code, stores the privacy flag as false and closes the screen.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.OptionDialog;

class SplashExitClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;
    final OptionDialog dialog;

    SplashExitClickListener(SplashScreenActivity splashScreenActivity, OptionDialog optionDialog) {
        this.activity = splashScreenActivity;
        this.dialog = optionDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // Saving the version code before finishing stores it under prefKeyVersionCode for this
        // version, together with prefKeyPrivacy set to false.
        SharedPrefsUtil.put(this.activity, SplashScreenActivity.prefKeyVersionCode, SplashScreenActivity.currentVersionCode);
        SharedPrefsUtil.put(this.activity, SplashScreenActivity.prefKeyPrivacy, false);
        this.activity.finish();
    }
}
