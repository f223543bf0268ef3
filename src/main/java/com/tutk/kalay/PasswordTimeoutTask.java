package com.tutk.kalay;

import com.tutk.kalay.view.PasswordDialog;
import com.tutk.shamolang.R;

/**
 * Runs when a password request gets no reply in time: clears the pending flag, hides the loading
 * view and shows a dismissable timeout message.
 */
class PasswordTimeoutTask implements Runnable {

    final SecurityPasswordDialogActivity activity;

    PasswordTimeoutTask(SecurityPasswordDialogActivity securitypassworddialogactivity) {
        activity = securitypassworddialogactivity;
    }

    @Override
    public void run() {
        activity.timeoutPending = false;
        activity.loadingLayout.setVisibility(8);
        PasswordDialog passworddialog = new PasswordDialog(activity);
        passworddialog.setMessage(activity.getText(R.string.txtTimeout).toString());
        passworddialog.setOnConfirmClickListener(new DismissClickListener3(this, passworddialog));
        passworddialog.show();
    }
}
