/*
 * Ends the Wi-Fi setup activity held by the handler with a success result, passing back the stored
 * database id, the SSID and its password to the activity that started it.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class AddDeviceSuccessRunnable implements Runnable {
    final SetWiFiStatusHandler handler;
    final long dbId;

    AddDeviceSuccessRunnable(SetWiFiStatusHandler handler, long dbId) {
        this.handler = handler;
        this.dbId = dbId;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", dbId);
        bundle.putString("ssid", handler.activity.ssid);
        bundle.putString("ssidpw", handler.activity.ssidPassword);
        bundle.putBoolean("add_status", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The extras are attached before finish so the caller's onActivityResult receives them
        // along with RESULT_OK.
        handler.activity.setResult(Activity.RESULT_OK, intent);
        handler.activity.finish();
    }
}
