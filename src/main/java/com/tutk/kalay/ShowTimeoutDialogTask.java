/*
 * Runnable that ends a pending motion-detection change: it clears userChanging, hides the loading
 * layout, reverts the switch and sensitivity controls, and shows a timeout message.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.view.PasswordDialog;
import com.tutk.shamolang.R;

class ShowTimeoutDialogTask implements Runnable {
    final EventSettingsDialogActivity activity;

    ShowTimeoutDialogTask(EventSettingsDialogActivity activity){
        this.activity = activity;
    }

     @Override
     public void run() {

         activity.userChanging = false;
         activity.loadingLayout.setVisibility(View.GONE);
         // The switch is set opposite to motionChecked and the sensitivity views follow it. For
         // example, motionChecked true leaves the switch off and the views disabled.
         activity.motionSwitch.setChecked(!activity.motionChecked);
         activity.sensLayout.setEnabled(!activity.motionChecked);
         activity.textSens.setEnabled(!activity.motionChecked);
         activity.textSensLeft.setEnabled(!activity.motionChecked);
         final PasswordDialog timeoutDialog = new PasswordDialog(
                 activity);

         timeoutDialog.setMessage(activity.getText(R.string.txtTimeout).toString());
         timeoutDialog.setOkClickListener(new DismissOnClickListener(this, timeoutDialog));
         timeoutDialog.show();
     }
}
