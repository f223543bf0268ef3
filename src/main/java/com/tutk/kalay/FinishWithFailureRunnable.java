/*
 * Closes the Wi-Fi setup activity reached through the handler, passing back only add_status false;
 * the result code is still RESULT_OK, so callers must read add_status to tell failure from
 * success.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class FinishWithFailureRunnable implements Runnable {
    final SetWiFiStatusHandler handler;

    FinishWithFailureRunnable(SetWiFiStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_status", false);
        intent.putExtras(bundle);
        handler.activity.setResult(Activity.RESULT_OK, intent);
        handler.activity.finish();
    }
}
