/*
 * Delayed step posted by MultiViewMessageCallback two seconds after a connection. If the attempt
 * is still marked in progress, it stops, disconnects and unhooks the temporary camera and saves it
 * as a device.
 */
package com.tutk.kalay;

class StopConnectionRunnable implements Runnable {
    final MultiViewMessageCallback callback;

    StopConnectionRunnable(MultiViewMessageCallback multiViewMessageCallback) {
        this.callback = multiViewMessageCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // If code 5 has already cleared isConnecting, nothing is saved.
        if (this.callback.activity.isConnecting) {
            if (this.callback.activity.tempCamera != null) {
                this.callback.activity.tempCamera.TK_stop(0);
                this.callback.activity.tempCamera.TK_disconnect();
                this.callback.activity.tempCamera.TK_unregisterIOTCListener(this.callback.activity.tempCameraListener);
            }
            this.callback.activity.saveTempDevice();
        }
        // The flag is cleared in every case, so this step acts only once per attempt.
        this.callback.activity.isConnecting = false;
    }
}
