/*
 * Runs a camera connection off the caller's thread: it calls TK_connect with the stored uid,
 * username and password, then TK_start on channel 0, always in that order.
 */
package com.tutk.kalay;

import com.tutk.kalay.device.DeviceCamera;

class CameraConnectTask implements Runnable {

    final NewMultiViewActivity activity;
    final DeviceCamera tempCamera;
    final String password;
    final String uid;
    final String username;

    CameraConnectTask(NewMultiViewActivity newmultiviewactivity, DeviceCamera devicecamera, String s, String s1, String s2) {
        activity = newmultiviewactivity;
        tempCamera = devicecamera;
        uid = s;
        username = s1;
        password = s2;
    }

    public void run() {
        tempCamera.TK_connect(uid, username, password);
        tempCamera.TK_start(0);
    }
}
