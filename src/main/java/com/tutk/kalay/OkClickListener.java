/*
 * The OK button reports -1 to OkDialog's static callback, when one is set, and then dismisses the
 * dialog.
 */
package com.tutk.kalay;

import android.view.View;

class OkClickListener implements View.OnClickListener {
   final OkDialog dialog;
   
   OkClickListener(OkDialog okdialog)
   {
      this.dialog = okdialog;
   }
   
   public void onClick(View v) {
	   if(OkDialog.callback != null){
		   OkDialog.callback.onResult(-1);
	   }
	   dialog.dismiss();
   }
}
