/*
 * Same flow as the LAN search option but opens SetUpDeviceActivity: closes the add-device choice
 * dialog, then starts it for a result with request code 0 and dev_tmptype set to the stored type.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class NewMultiViewSetUpClickListener implements View.OnClickListener {
   final NewMultiViewActivity activity;
   final int tmpType;

   NewMultiViewSetUpClickListener(NewMultiViewActivity activity, int tmpType) {
      this.activity = activity;
      this.tmpType = tmpType;
   }

   @Override
   public void onClick(View v) {
      activity.addChoiceDialog.dismiss();
      Intent intent = new Intent();
      intent.putExtra("dev_tmptype", tmpType);
      intent.setClass(activity, SetUpDeviceActivity.class);
      activity.startActivityForResult(intent, 0);
   }
}
