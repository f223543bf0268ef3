/*
 * Called when the media scanner finishes a file: it logs the path and, only if built with the
 * notify flag set, sends code 13 to the event activity's handler.
 */
package com.tutk.kalay;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener3 implements MediaScannerConnection.OnScanCompletedListener {
   final MotionEventActivity activity;
   final boolean shouldNotify;

   MediaScanListener3(MotionEventActivity motioneventactivity, boolean flag)
   {
      activity = motioneventactivity;
      shouldNotify = flag;
   }

   public void onScanCompleted(String path, Uri uri)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onScanCompleted]-path = ").append(path).toString());
      if (shouldNotify)
         activity.handler.sendEmptyMessage(13);
   }
}
