/*
 * Swallows every touch on the view it is attached to, logging the action code, so views beneath it
 * never receive the event.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
   final PlaybackActivity activity;
   
   ConsumeTouchListener(PlaybackActivity activity)
   {
	   this.activity = activity;
   }
   
   public boolean onTouch(View v, MotionEvent event) {
	   Log.i("PlaybackActivity", "消费事件，event = " + event.getAction());
	   return true;
   }
}
