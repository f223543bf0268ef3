/*
 * Click listener for NewMultiViewActivity that dismisses the connect AlertDialog given to its
 * constructor on any click.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class NewMultiViewDismissListener implements android.view.View.OnClickListener {

    final NewMultiViewActivity activity;
    final AlertDialog connectDialog;

    NewMultiViewDismissListener(NewMultiViewActivity newmultiviewactivity, AlertDialog alertdialog) {
        activity = newmultiviewactivity;
        connectDialog = alertdialog;
    }

    public void onClick(View view) {
        connectDialog.dismiss();
    }
}
