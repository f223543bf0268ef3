/*
 * Dismisses its dialog on click, clears the activity's isConnecting flag, and then asks the
 * multi-view activity to refresh.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{
    final NewMultiViewActivity activity;
    final AlertDialog dialog;

    DismissDialogClickListener(NewMultiViewActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v){
        dialog.dismiss();
        activity.isConnecting = false;
        activity.requestRefresh();
    }

}
