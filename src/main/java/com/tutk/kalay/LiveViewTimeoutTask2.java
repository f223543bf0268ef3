/*
 * Timeout action for the live view. Unless the activity is finishing, it hides views through
 * HideViewsRunnable on the UI thread and shows a timeout dialog sized to the dialog width
 * dimension.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.tutk.shamolang.R;

class LiveViewTimeoutTask2 implements Runnable {
    final LiveViewActivity activity;

    LiveViewTimeoutTask2(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, so no dialog is attached to a closing screen.
        if (!activity.isFinishing()) {
            DebugLog.info("LiveViewActivity", "==== delayRunDlg Run ====");
            // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
            // queues it.
            activity.runOnUiThread(new HideViewsRunnable(this));
            AlertDialog infoDialog = new OkDialog2(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            infoDialog.show();
            infoDialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
