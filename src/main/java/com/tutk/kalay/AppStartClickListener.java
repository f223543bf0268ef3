/*
 * Handles the confirm button of an OptionDialog shown by NewMultiViewActivity: it dismisses the
 * dialog, stores the current version code and a true privacy flag in shared preferences,
 * broadcasts "app_start_action", then starts permission setup.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

import com.tutk.kalay.view.OptionDialog;

class AppStartClickListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final OptionDialog dialog;

    AppStartClickListener(NewMultiViewActivity host, OptionDialog dlg) {
        this.activity = host;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPrefsUtil.put(activity, NewMultiViewActivity.versionCodePrefKey, NewMultiViewActivity.currentVersionCode);
        SharedPrefsUtil.put(activity, NewMultiViewActivity.privacyPrefKey, true);
        Intent layoutAction = new Intent("app_start_action");
        activity.sendBroadcast(layoutAction);
        activity.initPermissions();
    }
}
