/*
 * Click listener that closes the given PasswordDialog. It takes no other action on the activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class SecurityPasswordDialogCloseListener implements View.OnClickListener {
    final SecurityPwdActivity activity;
    /**
     * This dialog instance is dismissed by onClick.
     */
    final PasswordDialog dialog;

    SecurityPasswordDialogCloseListener(SecurityPwdActivity securityPasswordDialogActivity, PasswordDialog passwordDialog) {
        this.activity = securityPasswordDialogActivity;
        this.dialog = passwordDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
