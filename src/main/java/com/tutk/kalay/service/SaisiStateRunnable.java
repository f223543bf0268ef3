/*
 * Posted to the service handler by connectDevice so that the app's loading indicator is shown on
 * the handler's thread.
 */
package com.tutk.kalay.service;

import com.tutk.kalay.bean.SaisiApplication;

class SaisiStateRunnable implements Runnable {

    final NetworkChangeService service;

    SaisiStateRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SaisiApplication.getInstance().showLoading();
    }
}
