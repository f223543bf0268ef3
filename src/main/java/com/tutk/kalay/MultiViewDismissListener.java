/*
 * Click handler that dismisses the activity's addChoiceDialog, read from the activity at click
 * time rather than stored.
 */
package com.tutk.kalay;

import android.view.View;

class MultiViewDismissListener implements View.OnClickListener {
    final NewMultiViewActivity activity;

    MultiViewDismissListener(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addChoiceDialog.dismiss();
    }
}
