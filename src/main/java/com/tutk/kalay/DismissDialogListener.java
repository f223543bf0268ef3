/*
 * Click handler that dismisses the given password dialog and does nothing else.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class DismissDialogListener implements View.OnClickListener {
    final RecModeTimeoutTask timeoutTask;
    final PasswordDialog dialog;

    DismissDialogListener(RecModeTimeoutTask timeoutTask, PasswordDialog dialog) {
        this.timeoutTask = timeoutTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
