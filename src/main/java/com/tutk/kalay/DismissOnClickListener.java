package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

/**
 * OK button of the motion-setting timeout dialog: it only dismisses the dialog.
 */
class DismissOnClickListener implements View.OnClickListener {
    final ShowTimeoutDialogTask task;
    final PasswordDialog dialog;

    DismissOnClickListener(ShowTimeoutDialogTask task, PasswordDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; no callback follows, so no setting changes.
        dialog.dismiss();
    }
}
