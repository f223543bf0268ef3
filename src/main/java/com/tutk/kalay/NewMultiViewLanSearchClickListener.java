/*
 * Closes the add-device choice dialog and starts LanSerchActivity for a result with request code
 * 0, passing the device type given at construction as dev_tmptype; the result returns to
 * NewMultiViewActivity.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class NewMultiViewLanSearchClickListener implements View.OnClickListener {
   final NewMultiViewActivity activity;
   final int tmpType;

   NewMultiViewLanSearchClickListener(NewMultiViewActivity activity, int tmpType) {
      this.activity = activity;
      this.tmpType = tmpType;
   }

   @Override
   public void onClick(View v) {
      activity.addChoiceDialog.dismiss();
      Intent intent = new Intent();
      intent.putExtra("dev_tmptype", tmpType);
      intent.setClass(activity, LanSerchActivity.class);
      activity.startActivityForResult(intent, 0);
   }
}
