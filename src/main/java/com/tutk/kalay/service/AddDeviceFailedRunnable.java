/*
 * Serves as the add-device timeout, posted by connectDevice with a 20 s delay. When it fires it
 * hides loading, clears isSetting and queues the add-failed toast message.
 */
package com.tutk.kalay.service;

import com.tutk.kalay.bean.SaisiApplication;
import com.tutk.utils.LogUtils;

class AddDeviceFailedRunnable implements Runnable {

    final NetworkChangeService service;

    AddDeviceFailedRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        LogUtils.E(service.TAG, "添加设备失败-2");
        SaisiApplication.getInstance().hideLoading();
        service.isSetting = false;
        service.notifyAddFailed();
    }
}
