/*
 * Click listener that only dismisses the PasswordDialog it was built with; PasswordTimeoutTask
 * uses it as the OK action of its timeout dialog.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;

class DismissClickListener3 implements View.OnClickListener {

    final PasswordTimeoutTask task;
    final PasswordDialog dialog;

    DismissClickListener3(PasswordTimeoutTask passwordtimeouttask, PasswordDialog passworddialog) {
        task = passwordtimeouttask;
        dialog = passworddialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
