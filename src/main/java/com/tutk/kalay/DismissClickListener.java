/*
 * Click handler that closes the AlertDialog it was built with; the LiveViewClickListener reference
 * is stored alongside it.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final LiveViewClickListener owner;
    final AlertDialog dialog;

    DismissClickListener(LiveViewClickListener listener, AlertDialog alertDialog) {
        this.owner = listener;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
