/*
 * A click posts an OrientationRunnable to the live-view activity's UI thread, which changes the
 * requested orientation.
 */
package com.tutk.kalay;

import android.view.View;

class LiveViewClickListener2 implements View.OnClickListener {
   final LiveViewActivity activity;

   LiveViewClickListener2(LiveViewActivity liveviewactivity)
   {
      activity = liveviewactivity;
   }

   public void onClick(View v)
   {
      activity.runOnUiThread(new OrientationRunnable(this));
   }
}
