/*
 * Handles a timeout on SecurityPwdActivity: it clears the loading flag, hides the loading overlay
 * and shows an OkDialog2 with the timeout text that outside touches cannot dismiss.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.R;

class PasswordTimeoutRunnable implements Runnable {
    final SecurityPwdActivity activity;

    PasswordTimeoutRunnable(SecurityPwdActivity securityPasswordActivity) {
        this.activity = securityPasswordActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loading = false;
        this.activity.loadingLayout.setVisibility(View.GONE);
        OkDialog2 okDialog2 = new OkDialog2(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
        okDialog2.setCanceledOnTouchOutside(false);
        okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        okDialog2.show();
    }
}
