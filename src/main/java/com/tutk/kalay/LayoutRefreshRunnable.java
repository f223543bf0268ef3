/*
 * In landscape, gives the video view its own current layout params again, which makes the view
 * request a new layout pass, whichever value isCodecUnavailable holds; in portrait it does
 * nothing.
 */
package com.tutk.kalay;

import android.content.res.Configuration;

class LayoutRefreshRunnable implements Runnable {
   final LiveViewActivity activity;

   LayoutRefreshRunnable(LiveViewActivity liveviewactivity)
   {
      activity = liveviewactivity;
   }

   public void run()
   {
      Configuration configuration = activity.getResources().getConfiguration();
      if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
         if (NewMultiViewActivity.isCodecUnavailable)
            activity.videoView.setLayoutParams(activity.videoView.getLayoutParams());
         else
            activity.videoView.setLayoutParams(activity.videoView.getLayoutParams());
   }
}
