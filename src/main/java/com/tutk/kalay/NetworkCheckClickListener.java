/*
 * Handles the set-up Next click. It disables the button, then sends code 11 to the activity's
 * handler when the network is connected, or code 10 when it is not; these are the two cases
 * SetUpDeviceHandler acts on.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;

class NetworkCheckClickListener implements View.OnClickListener {
    final SetUpDeviceActivity activity;

    NetworkCheckClickListener(SetUpDeviceActivity setupActivity) {
        activity = setupActivity;
    }

    @Override
    public void onClick(View view) {
        // The button stays disabled until a failure path in the handler enables it again.
        activity.setUpNextButton.setEnabled(false);
        Boolean NetworkConnected = activity.isNetworkConnected();
        Log.i("SetUpDeviceActivity", "isNetworkConnected = " + NetworkConnected);
        if (NetworkConnected) {
            // DO SearchLAN
            activity.handler.sendMessage(activity.handler.obtainMessage(11, ""));
            // START ACTIVITY
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(10, ""));
        }
    }
}
