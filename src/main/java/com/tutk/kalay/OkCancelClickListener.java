/*
 * Routes clicks from CancelableWarningDialog's two buttons by view id. OK clears cancelOnDetach
 * and reaches the callback's onCancel; Cancel sets it and reaches onOk. Any other id is ignored.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.R;

class OkCancelClickListener implements View.OnClickListener {

    final CancelableWarningDialog dialog;

    OkCancelClickListener(CancelableWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                dialog.cancelOnDetach = false;
                dialog.notifyCancel(dialog, "");
                break;
            case R.id.btnCancel:
                dialog.cancelOnDetach = true;
                dialog.notifyConfirm(dialog);
                break;
        }
    }
}
