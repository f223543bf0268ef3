/*
 * Handles OkDialog2's button. It calls onResult(-1) on each registered callback in list order and
 * then dismisses the dialog.
 */
package com.tutk.kalay;

import android.view.View;

class SingleButtonListener implements View.OnClickListener {

    final OkDialog2 dialog;

    SingleButtonListener(OkDialog2 dialog2) {
        dialog = dialog2;
    }

    public void onClick(View arg0) {
        // The loop re-reads size() on each pass and skips null entries, so a null in the list does
        // not stop later callbacks.
        for (int i = 0; i < dialog.items.size(); i++) {
            OkDialog2.ResultCallback item = (OkDialog2.ResultCallback) dialog.items.get(i);
            if (item == null)
                continue;
            item.onResult(-1);
        }
        dialog.dismiss();
    }
}
