/*
 * Click handler for a PasswordDialog opened from SecurityPwdActivity that only dismisses the
 * dialog, leaving the activity's state untouched.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class SecurityDismissListener implements View.OnClickListener {
    final SecurityPwdActivity activity;
    final PasswordDialog dialog;

    SecurityDismissListener(SecurityPwdActivity host, PasswordDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
