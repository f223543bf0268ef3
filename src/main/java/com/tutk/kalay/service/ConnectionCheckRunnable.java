/*
 * Runs 2 s after the channel-0 connected message. While an add is still in progress, it tears down
 * the camera session and stores the device. In every case it ends the attempt by clearing
 * isSetting.
 */
package com.tutk.kalay.service;

import android.util.Log;

import com.tutk.kalay.DebugLog;

class ConnectionCheckRunnable implements Runnable {

    final MessageHandler handler;

    ConnectionCheckRunnable(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.service.isSetting) {
            DebugLog.info(handler.service.TAG, " ==== CONNECTION_STATE_CONNECTED ====");
            DebugLog.info(handler.service.TAG, " ==== CONNECTION_STATE_CONNECTED ====");
            if (handler.service.camera != null) {
                Log.e("IOTCamera", "---断线---, time = " + System.currentTimeMillis());
                handler.service.camera.TK_stop(0);
                handler.service.camera.TK_disconnect();
                handler.service.camera.TK_unregisterIOTCListener(handler.service.cameraListener);
            }
            handler.service.addDeviceToDb();

        }
        // Cleared even when isSetting was already false, so a later result message finds no add in
        // progress.
        handler.service.isSetting = false;
    }
}
