/*
 * Forwards a back-key release on an OkDialog to that class's shared static callback as result -10.
 */
package com.tutk.kalay;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
   final OkDialog dialog;
   
   BackKeyListener(OkDialog okdialog)
   {
      this.dialog = okdialog;
   }
   
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only the release counts, so one press reports once; false is returned in every case, so
        // the dialog's default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if(OkDialog.callback != null){
         	   OkDialog.callback.onResult(-10);
            }

            return false;
        }
        return false;
    }
}
