/*
 * When the dialog it listens to is dismissed, sets the activity's window alpha back to 1.0, fully
 * opaque.
 */
package com.tutk.kalay;

import android.content.DialogInterface;

class NewMultiViewDismissListener2 implements DialogInterface.OnDismissListener {
   final NewMultiViewActivity activity;

   NewMultiViewDismissListener2(NewMultiViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      activity.setWindowAlpha(1.0F);
   }
}
