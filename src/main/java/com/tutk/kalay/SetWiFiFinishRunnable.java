/*
 * On run, toasts that the camera was added, hides the loading layout and finishes the Wi-Fi dialog
 * activity; the toast duration 0 is Toast.LENGTH_SHORT.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.R;

class SetWiFiFinishRunnable implements Runnable {
   final SetWiFiDialogActivity activity;

   SetWiFiFinishRunnable(SetWiFiDialogActivity activity)
   {
      this.activity = activity;
   }
   public void run()
   {        
  	  Toast.makeText(activity, 
  			  activity.getText(R.string.tips_add_camera_ok).toString(), 0).show();
  	  activity.loadingLayout.setVisibility(View.GONE);
  	  DebugLog.info("SetWiFiActivity", "10s finish() end");
      activity.finish();        
   }
}
