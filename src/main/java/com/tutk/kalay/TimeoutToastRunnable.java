/*
 * Shows a short timeout toast on the event activity reached through the owning
 * MotionEventRunnable, which posts this to the UI thread.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.R;

class TimeoutToastRunnable implements Runnable {
   final MotionEventRunnable owner;

   TimeoutToastRunnable(MotionEventRunnable motioneventrunnable)
   {
      owner = motioneventrunnable;
   }

   public void run()
   {
      Toast.makeText(owner.activity, owner.activity.getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
   }
}
