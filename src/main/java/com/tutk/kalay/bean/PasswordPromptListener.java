/*
 * Serves both buttons of the password prompt with one instance. It tells them apart by view id and
 * sends exactly one callback per click.
 */
package com.tutk.kalay.bean;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tutk.shamolang.R;

/**
 * Buttons of SaisiApplication's password prompt: both close it; OK passes the text on, Cancel
 * cancels.
 */
class PasswordPromptListener implements View.OnClickListener {
    final PasswordCallback callback;
    final EditText passwordField;
    final AlertDialog dialog;

    PasswordPromptListener(PasswordCallback callback, EditText passwordField, AlertDialog dialog) {
        this.callback = callback;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before either callback runs, so a callback that opens a new
        // prompt does not find the old one still shown.
        dialog.dismiss();
        if (view.getId() == R.id.btnOK) {
            callback.onPasswordInput(passwordField.getText().toString());
        } else {
            callback.cancel();
        }
    }
}
