/*
 * Click listener for EventListActivity that dismisses the AlertDialog given to its constructor on
 * any click.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final EventListActivity activity;
    final AlertDialog dialog;

    DialogDismissListener(EventListActivity eventlistactivity, AlertDialog alertdialog) {
        activity = eventlistactivity;
        dialog = alertdialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
