package com.tutk.kalay;

import android.view.View;

/**
 * Right button of OkCancelDialog: dismisses, then calls cancel on the shared callback if one is set.
 */
class DialogCancelClickListener implements View.OnClickListener {
    final OkCancelDialog dialog;

    DialogCancelClickListener(OkCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even if cancel opens another dialog or
        // throws.
        this.dialog.dismiss();
        // The callback is static, so the owner that set it last gets the call.
        if (OkCancelDialog.callback != null) {
            OkCancelDialog.callback.cancel();
        }
    }
}
