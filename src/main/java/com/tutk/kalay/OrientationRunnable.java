/*
 * Requests orientation 7, Android's sensor-portrait constant, on the live-view activity and sets
 * the shared isOpeningLiveView flag.
 */
package com.tutk.kalay;

class OrientationRunnable implements Runnable {
   final LiveViewClickListener2 owner;

   OrientationRunnable(LiveViewClickListener2 onclicklistener)
   {
      owner = onclicklistener;
   }

   public void run()
   {
      owner.activity.setRequestedOrientation(7);
      NewMultiViewActivity.isOpeningLiveView = true;
   }
}
