/*
 * Runs when a settings change on EventSettingsActivity gets no reply in time. It rolls the UI back
 * and shows a timeout dialog. It clears the same active flag that EventSettingsHandler checks, so
 * a reply arriving later is ignored.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class SettingTimeoutRunnable implements Runnable {
    final EventSettingsActivity activity;

    SettingTimeoutRunnable(EventSettingsActivity eventSettingsActivity) {
        this.activity = eventSettingsActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // No response arrived in time: restore the previous switch state
        this.activity.active = false;
        // The loading overlay is hidden so the controls become usable again.
        this.activity.loadingLayout.setVisibility(View.GONE);
        // The controls are set to the inverse of waiting, the state that was in force before the
        // request.
        this.activity.motionSwitch.setChecked(!this.activity.waiting);
        this.activity.sensLayout.setEnabled(!this.activity.waiting);
        this.activity.sensText.setEnabled(!this.activity.waiting);
        this.activity.sensLeftText.setEnabled(!this.activity.waiting);
        AlertDialog dialog = new OkDialog2(this.activity, this.activity.getText(R.string.txtTimeout).toString(),
                this.activity.getText(R.string.ok).toString());
        // The dialog cannot be dismissed by an outside tap, so the user must acknowledge it with
        // the OK button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
