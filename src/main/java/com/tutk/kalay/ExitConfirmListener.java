/*
 * Decline handler for an OptionDialog: it dismisses the dialog, stores the current version code
 * with a false privacy flag, then finishes the activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.OptionDialog;

class ExitConfirmListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final OptionDialog dialog;

    ExitConfirmListener(NewMultiViewActivity host, OptionDialog dlg) {
        this.activity = host;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPrefsUtil.put(activity, NewMultiViewActivity.versionCodePrefKey, NewMultiViewActivity.currentVersionCode);
        SharedPrefsUtil.put(activity, NewMultiViewActivity.privacyPrefKey, false);
        activity.finish();
    }
}
