/*
 * Runs on the UI thread and acts only while no playback channel is held (negative) and the static
 * playState is still 3: it resets playState to 0, toasts a timeout and sets the play/pause button
 * back.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.R;

class PlaybackTimeoutRunnable implements Runnable {
   final PlaybackDelayRunnable owner;

   PlaybackTimeoutRunnable(PlaybackDelayRunnable playbackdelayrunnable)
   {
      owner = playbackdelayrunnable;
   }

   public void run()
   {
      if (owner.activity.playbackChannel < 0) {
    	  if (PlaybackActivity.playState == 3) {
    		  PlaybackActivity.playState = 0;
              Toast.makeText(owner.activity, owner.activity.getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
              if (owner.activity.playPauseButton != null) {
                  owner.activity.setPlayPauseBackground(false);
              }
          }
      }
   }
}
