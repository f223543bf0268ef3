/*
 * Runnable that calls startCamera on the edit-device activity, for posting to a handler.
 */
package com.tutk.kalay;

class EditDeviceRefreshTask implements Runnable {

    EditDeviceRefreshTask(EditDeviceActivity editdeviceactivity) {
        activity = editdeviceactivity;
    }

    public void run() {
        activity.startCamera();
    }

    final EditDeviceActivity activity;
}
