/*
 * Cancel-button handler for a PasswordDialog opened from SecurityPwdActivity; a click only
 * dismisses the dialog and changes nothing on the activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class SecurityCancelListener implements View.OnClickListener {
    final SecurityPwdActivity activity;
    final PasswordDialog dialog;

    SecurityCancelListener(SecurityPwdActivity host, PasswordDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
