/*
 * Closes the live view by finishing LiveViewActivity and then dismissing the dialog that held the
 * clicked view.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    final LiveViewActivity activity;
    final AlertDialog dialog;

    ExitDialogClickListener(LiveViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
