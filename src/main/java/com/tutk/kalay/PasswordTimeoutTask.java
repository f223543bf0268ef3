/*
 * Timeout runnable for SecurityPwdActivity. It clears the loading flag, hides the loading view and
 * shows a PasswordDialog with the timeout text, whose OK button only dismisses it.
 */
package com.tutk.kalay;

import android.view.View;
import com.tutk.kalay.view.PasswordDialog;
import com.tutk.shamolang.R;

class PasswordTimeoutTask implements Runnable {

    final SecurityPwdActivity activity;

    PasswordTimeoutTask(SecurityPwdActivity securitypassworddialogactivity) {
        activity = securitypassworddialogactivity;
    }

    @Override
    public void run() {
        activity.loading = false;
        activity.loadingLayout.setVisibility(View.GONE);
        PasswordDialog passworddialog = new PasswordDialog(activity);
        passworddialog.setMessage(activity.getText(R.string.txtTimeout).toString());
        passworddialog.setOkClickListener(new DismissClickListener3(this, passworddialog));
        passworddialog.show();
    }
}
