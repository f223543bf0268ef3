/*
 * Timeout runnable for NewMultiViewActivity that clears waitingPasswordResult, hides the loading
 * view and shows an OkDialog2 with the timeout message and OK label.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.ViewGroup;

import com.tutk.shamolang.R;

class TimeoutDialogTask implements Runnable {

    final NewMultiViewActivity activity;

    TimeoutDialogTask(NewMultiViewActivity newmultiviewactivity) {
        activity = newmultiviewactivity;
    }

    @Override
    public void run() {
        activity.waitingPasswordResult = false;
        activity.loadingLayout.setVisibility(View.GONE);
        OkDialog2 centerdialog = new OkDialog2(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        // Touches outside the dialog do not close it.
        centerdialog.setCanceledOnTouchOutside(false);
        centerdialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        centerdialog.show();
        // The width comes from a dimension resource and the height wraps the content; this runs
        // after show(), so the dialog window already exists.
        centerdialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
