/*
 * Receives RDT lifecycle and download callbacks from the camera layer for PlaybackActivity and
 * turns them into messages on its UI handler. Code 11 reports the end of a download, with obj 1
 * for success and 0 for a download error or a failed RDT creation. Code 12 reports that RDT
 * creation succeeded, and code 13 carries progress. Each end-of-download path exits RDT first when
 * a camera is present. The other callbacks only log.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.util.List;

class PlaybackRdtListener extends InterfaceCtrl.SimpleIRegisterRDTListener {
    final PlaybackActivity activity;

    PlaybackRdtListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectIOTCError(Camera camera, int error) {
        Log.i("PlaybackActivity", "[onConnectIOTCError]" + "-error = " + error);
    }

    @Override
    public void onCreateExitRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onCreateExitRDTResp]" + "-status = " + status);
    }

    @Override
    public void onCreateRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onCreateRDTResp]" + "-status = " + status);
        // Zero or any positive status counts as success.
        if (status >= 0) {
            this.activity.uiHandler.sendEmptyMessage(12);
        } else {
            if (this.activity.camera != null) {
                this.activity.camera.TK_exitRDT();
            }

            // A failed RDT creation reuses the download-finished code with obj 0, so the activity
            // treats it like a failed download.
            Message message = new Message();
            message.what = 11;
            message.obj = 0;
            this.activity.uiHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroyRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onDestroyRDTResp]" + "-status = " + status);
    }

    @Override
    public void onDownloadError() {
        Log.e("PlaybackActivity", "[onDownloadError]");
        if (this.activity.camera != null) {
            this.activity.camera.TK_exitRDT();
        }

        Message message = new Message();
        message.what = 11;
        message.obj = 0;
        this.activity.uiHandler.sendMessage(message);
    }

    @Override
    public void onDownloadProgress(int progress) {
        Log.i("PlaybackActivity", "[onDownloadProgress]" + "-progress" + progress);
        // obtainMessage takes a message from the pool, and the progress int is boxed into obj as
        // an Integer.
        Message message = this.activity.uiHandler.obtainMessage();
        message.what = 13;
        message.obj = progress;
        this.activity.uiHandler.sendMessage(message);
    }

    @Override
    public void onDownloadSuccess(List<FaceInfo> faces) {
        Log.i("PlaybackActivity", "[onDownloadSuccess]");
        // The face list is not passed on; only success is signalled.
        if (this.activity.camera != null) {
            this.activity.camera.TK_exitRDT();
        }

        Message message = new Message();
        message.what = 11;
        message.obj = 1;
        this.activity.uiHandler.sendMessage(message);
    }

    @Override
    public void onInitRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onInitRDTResp]" + "-status = " + status);
    }
}
