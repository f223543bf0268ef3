/*
 * Ignores the message contents: any message hides the recording progress, shows the recording bar
 * and starts a fresh RecordTimer.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LiveViewHandler2 extends Handler {
   final LiveViewActivity activity;

   LiveViewHandler2(LiveViewActivity liveviewactivity)
   {
      activity = liveviewactivity;
   }

   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      activity.recordingProgress.setVisibility(View.GONE); 
      activity.recordingLayout.setVisibility(View.VISIBLE);
      // Each message replaces recordTimer with a new inner-class instance bound to this activity.
      activity.recordTimer = activity.new RecordTimer();
      activity.recordTimer.start();
   }
}
