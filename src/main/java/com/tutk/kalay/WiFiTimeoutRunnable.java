/*
 * Ends a Wi-Fi wait that ran out of time: it clears destroyed and passwordHidden, hides the
 * loading layout, re-enables the toolbar and shows a timeout dialog that touches outside cannot
 * close.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.tutk.shamolang.R;

class WiFiTimeoutRunnable implements Runnable {
   final SetWiFiDialogActivity activity;

   WiFiTimeoutRunnable(SetWiFiDialogActivity activity)
   {
      this.activity = activity;
   }

   public void run()
   {
      activity.destroyed = false;
      activity.loadingLayout.setVisibility(View.GONE);
      activity.passwordHidden = false;
      activity.toolbarLayout.setEnabled(true);
      AlertDialog dlg = new OkDialog2(activity,
    		  activity.getText(R.string.txtTimeout).toString(), 
  			  activity.getText(R.string.ok).toString());
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dlg.show();
        // The width is applied after show(), using the dialog width dimension in pixels.
        dlg.getWindow().setLayout((int)activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width),LinearLayout.LayoutParams.WRAP_CONTENT);
   }
}
