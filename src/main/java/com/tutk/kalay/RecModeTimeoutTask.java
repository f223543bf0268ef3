/*
 * Fires when the record-mode reply does not arrive in time. It clears waiting so RecModeHandler
 * ignores a late reply, hides loading, and shows a timeout dialog.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class RecModeTimeoutTask implements Runnable {
    final SetRecModeActivity activity;

    RecModeTimeoutTask(SetRecModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waiting = false;
        activity.loadingLayout.setVisibility(View.GONE);
        AlertDialog dlg = new OkDialog2(activity,
                activity.getText(R.string.txtTimeout).toString(),
                activity.getText(R.string.ok).toString());
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        // Unlike the other timeout dialogs here, its width is not set after show.
        dlg.show();
    }
}
