package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

/**
 * Callback of the splash screen's handler. The handler only runs posted tasks; no message is sent
 * to it, so none is handled here.
 */
class SplashHandlerCallback implements Handler.Callback {
    final SplashScreenActivity activity;

    SplashHandlerCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler go on to its own handleMessage for any message.
        return false;
    }
}
