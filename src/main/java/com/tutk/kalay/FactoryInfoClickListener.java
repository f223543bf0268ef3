/*
 * Click handler that shows a localized OK/Cancel confirmation dialog on the edit-device screen,
 * with a custom window animation, and passes the user's choice to an ActionCallback built around
 * this listener.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.view.View;

import com.tutk.shamolang.R;

class FactoryInfoClickListener implements View.OnClickListener {

    FactoryInfoClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        String dialogBtnText = activity.getText(R.string.txt_factory_info_txt).toString();
        OkCancelDialog dialog = new OkCancelDialog(((Activity) (activity)), dialogBtnText, activity.getText(R.string.ok).toString(), activity.getText(R.string.Cancel).toString());
        dialog.setCallback(new ActionCallback(this));
        // A tap outside the dialog does not dismiss it, so the user has to answer through the
        // dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }

    final EditDeviceActivity activity;
}
