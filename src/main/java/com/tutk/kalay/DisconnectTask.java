/*
 * Runnable that calls disconnect on the given DeviceCamera when run, so the caller can post the
 * disconnect to whatever handler or thread it chooses.
 */
package com.tutk.kalay;

import com.tutk.kalay.device.DeviceCamera;

class DisconnectTask implements Runnable {

    DisconnectTask(InitCamMessageHandler initcammessagehandler, DeviceCamera devicecamera) {
        owner = initcammessagehandler;
        connection = devicecamera;
    }

    public void run() {
        connection.disconnect();
    }

    final InitCamMessageHandler owner;
    final DeviceCamera connection;
}
