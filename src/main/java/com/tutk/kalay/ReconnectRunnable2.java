/*
 * Clears the Wi-Fi setup activity's waitingForResult flag, reconnects its camera to devUid and
 * starts channel 0 with the stored view account and password, then writes a log line under the
 * activity's tag.
 */
package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class ReconnectRunnable2 implements Runnable {
    final SetWiFiStatusHandler handler;

    ReconnectRunnable2(SetWiFiStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.waitingForResult = false;
        handler.activity.camera.connect(handler.activity.devUid);
        handler.activity.camera.start(0, handler.activity.viewAccount, handler.activity.viewPassword);
        LogUtils.E(handler.activity.tag, "\u91cd\u65b0\u8fde\u7ebf");
    }
}
