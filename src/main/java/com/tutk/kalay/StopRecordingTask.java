/*
 * Runnable that stops recording on the activity's channel. Any exception is printed and swallowed,
 * so a failed stop never propagates to the thread running it.
 */
package com.tutk.kalay;

class StopRecordingTask implements Runnable {
    final LiveViewActivity activity;

    StopRecordingTask(LiveViewActivity activity){
        this.activity = activity;
    }

     @Override
     public void run() {

         try {
             activity.myCamera.TK_stopRecording(activity.avChannel);
         } catch (Exception e) {
             e.printStackTrace();
         }

     }
}
