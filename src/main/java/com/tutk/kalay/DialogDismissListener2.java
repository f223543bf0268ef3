/*
 * Click handler that only dismisses the dialog it was built with; the owner reference is stored
 * but not read here.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final LiveViewClickListener owner;
    final AlertDialog dialog;

    DialogDismissListener2(LiveViewClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
