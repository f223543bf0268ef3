/*
 * Click listener that only dismisses the given PasswordDialog. Its behaviour is identical to
 * SecurityPasswordDialogCloseListener.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class SecurityPasswordDialogDismissListener implements View.OnClickListener {
    final SecurityPwdActivity activity;
    /**
     * This dialog instance is dismissed by onClick.
     */
    final PasswordDialog dialog;

    SecurityPasswordDialogDismissListener(SecurityPwdActivity securityPasswordDialogActivity, PasswordDialog passwordDialog) {
        this.activity = securityPasswordDialogActivity;
        this.dialog = passwordDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
