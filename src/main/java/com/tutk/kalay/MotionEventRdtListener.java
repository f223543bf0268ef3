/*
 * Reacts to RDT session events for the event activity: a successful create starts the download,
 * progress is relayed to the activity's handler, and success or any failure exits the RDT session
 * and posts a result code. Init, destroy, exit and connect-error callbacks are only logged.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.util.List;

class MotionEventRdtListener extends InterfaceCtrl.SimpleIRegisterRDTListener {
   final MotionEventActivity activity;

   MotionEventRdtListener(MotionEventActivity motioneventactivity)
   {
      this.activity = motioneventactivity;
   }

   public void onConnectIOTCError(Camera camera, int status)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onConnectIOTCError]-error = ").append(status).toString());
   }

   public void onCreateExitRDTResp(Camera camera, int status)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onCreateExitRDTResp]-status = ").append(status).toString());
   }

   public void onCreateRDTResp(Camera camera, int status)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onCreateRDTResp]-status = ").append(status).toString());
      // A non-negative status means the session was created; a negative one exits RDT when a
      // camera is set and posts code 12, the same code onDownloadError uses.
      if (status >= 0)
      {
         activity.startDownload();
      }
      else
      {
         if (activity.camera != null)
            activity.camera.TK_exitRDT();
         activity.handler.sendEmptyMessage(12);
      }
   }

   public void onDestroyRDTResp(Camera camera, int status)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onDestroyRDTResp]-status = ").append(status).toString());
   }

   public void onDownloadError()
   {
      Log.i(MotionEventActivity.TAG, "[onDownloadError]");
      if (activity.camera != null)
         activity.camera.TK_exitRDT();
      activity.handler.sendEmptyMessage(12);
   }

   public void onDownloadProgress(int progress)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onDownloadProgress]-progress").append(progress).toString());
      // Progress travels as code 14 with the value boxed in obj, so the handler must unbox an
      // Integer; obtainMessage takes the Message from the shared pool.
      Message msg = activity.handler.obtainMessage();
      msg.what = 14;
      msg.obj = Integer.valueOf(progress);
      activity.handler.sendMessage(msg);
   }

   /**
    * The received list is not passed on; the activity only gets code 11 after the session is
    * exited.
    */
   public void onDownloadSuccess(List<FaceInfo> list)
   {
      Log.i(MotionEventActivity.TAG, "[onDownloadSuccess]");
      if (activity.camera != null)
         activity.camera.TK_exitRDT();
      activity.handler.sendEmptyMessage(11);
   }

   public void onInitRDTResp(Camera camera, int status)
   {
      Log.i(MotionEventActivity.TAG, (new StringBuilder()).append("[onInitRDTResp]-status = ").append(status).toString());
   }
}
