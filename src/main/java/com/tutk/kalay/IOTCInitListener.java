package com.tutk.kalay;

import com.tutk.utils.LogUtils;
import com.tutk.utils.TK_Listener;

/**
 * Result of the licence-checked IOTC start-up of InitCamActivity. Either way the camera list is
 * shown; without IOTC its cameras cannot connect and show as offline.
 */
class IOTCInitListener implements TK_Listener {
    @Override
    public void doInBackground() {
        // All three results are only logged; the camera list is shown without waiting for them.
        LogUtils.I("InitCamActivity", "[TK_initIOTC]-checking");
    }

    @Override
    public void success() {
        LogUtils.I("InitCamActivity", "[TK_initIOTC]-success");
    }

    @Override
    public void failure(int code) {
        LogUtils.E("InitCamActivity", "[TK_initIOTC]-failure, code = " + code);
    }
}
