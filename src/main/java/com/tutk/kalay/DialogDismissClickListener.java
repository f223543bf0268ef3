/*
 * Click listener that dismisses the AlertDialog given to its constructor, whichever view was
 * clicked.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final LiveViewButtonListener buttonListener;
    final AlertDialog alert;

    DialogDismissClickListener(LiveViewButtonListener liveviewbuttonlistener, AlertDialog alertdialog) {
        this.buttonListener = liveviewbuttonlistener;
        alert = alertdialog;
    }

    public void onClick(View view) {
        alert.dismiss();
    }
}
