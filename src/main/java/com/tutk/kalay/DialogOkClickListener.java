package com.tutk.kalay;

import android.view.View;

/**
 * Left button of OkCancelDialog: dismisses, then calls onOk on the shared callback if one is set.
 */
class DialogOkClickListener implements View.OnClickListener {
    final OkCancelDialog dialog;

    DialogOkClickListener(OkCancelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even if onOk opens another dialog or throws.
        this.dialog.dismiss();
        // The callback is static, so the owner that set it last gets the call.
        if (OkCancelDialog.callback != null) {
            OkCancelDialog.callback.onOk();
        }
    }
}
