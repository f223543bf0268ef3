/*
 * Confirm handler for an OkDialog2 that closes the dialog and reopens the live view by clicking
 * the online layout.
 */
package com.tutk.kalay;

import android.view.View;

class DialogPerformClickListener implements View.OnClickListener {
    final LiveViewHandler holder;
    final OkDialog2 dialog;

    DialogPerformClickListener(LiveViewHandler owner, OkDialog2 dlg) {
        this.holder = owner;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Set before performClick, which runs the layout's click listener synchronously and so
        // sees the flag.
        NewMultiViewActivity.isOpeningLiveView = true;
        holder.activity.onlineLayout.performClick();
    }
}
