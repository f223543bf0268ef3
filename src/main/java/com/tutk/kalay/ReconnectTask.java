/*
 * Restarts the camera session with the device's stored password, and does nothing when camera is
 * null.
 */
package com.tutk.kalay;

class ReconnectTask implements Runnable {
    final EditDeviceActivity activity;

    ReconnectTask(EditDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void run() {
        if (activity.camera != null) {
            activity.camera.setViewPassword(activity.device.password);
            // Stop comes before disconnect, and connect comes before start; start reuses the same
            // 0 argument that stop was given.
            activity.camera.stop(0);
            activity.camera.disconnect();
            activity.camera.connect(activity.device.uid);
            activity.camera.start(0, activity.device.macAddress, activity.device.password);
        }
    }
}
