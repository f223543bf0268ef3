/*
 * Logs, then moves to the playback activity's UI thread to run the playback timeout check in
 * PlaybackTimeoutRunnable.
 */
package com.tutk.kalay;

class PlaybackDelayRunnable implements Runnable {
   final PlaybackActivity activity;

   PlaybackDelayRunnable(PlaybackActivity playbackactivity)
   {
      activity = playbackactivity;
   }

   public void run()
   {
      DebugLog.info("PlaybackActivity", (new StringBuilder()).append("==== delayRun Run ====").toString());
      activity.runOnUiThread(new PlaybackTimeoutRunnable(this));
   }
}
