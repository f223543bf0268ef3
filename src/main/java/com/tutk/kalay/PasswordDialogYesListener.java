/*
 * Yes button: closes the dialog, then calls onOk on the static callback that all OkCancelDialog2
 * instances share, if one is registered.
 */
package com.tutk.kalay;

import android.view.View;

class PasswordDialogYesListener implements View.OnClickListener {
    final OkCancelDialog2 dialog;

    PasswordDialogYesListener(OkCancelDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (OkCancelDialog2.callback != null) {
            OkCancelDialog2.callback.onOk();
        }

    }
}
