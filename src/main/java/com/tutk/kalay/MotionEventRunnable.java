/*
 * Hops to the event activity's UI thread to show the timeout toast through TimeoutToastRunnable.
 */
package com.tutk.kalay;

class MotionEventRunnable implements Runnable {
   final MotionEventActivity activity;

   MotionEventRunnable(MotionEventActivity motioneventactivity)
   {
      this.activity = motioneventactivity;
   }

   public void run()
   {
      activity.runOnUiThread(new TimeoutToastRunnable(this));
   }
}
