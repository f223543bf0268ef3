/*
 * Closes the password-changed dialog and finishes SecurityPwdActivity with RESULT_OK, returning
 * the new password to the caller.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PasswordDialogOkListener implements View.OnClickListener {
    final PasswordSetHandler handler;
    final OkDialog2 dialog;

    PasswordDialogOkListener(PasswordSetHandler passwordSetHandler, OkDialog2 okDialog2) {
        this.handler = passwordSetHandler;
        this.dialog = okDialog2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent();
        // The caller reads the new password from the "new" extra.
        intent.putExtra("new", this.handler.activity.newPwd);
        this.handler.activity.setResult(Activity.RESULT_OK, intent);
        this.handler.activity.finish();
    }
}
