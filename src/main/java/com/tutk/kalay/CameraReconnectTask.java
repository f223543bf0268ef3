/*
 * Ends the pull-to-refresh spinner and sends message 103 to the activity's UI handler when the
 * current Wi-Fi SSID contains the activity's defaultUser string. It then reconnects every camera
 * whose channel 0 is not connected. It walks InitCamActivity.cameraList and deviceList by the same
 * index, so the two lists must stay aligned and deviceList must be at least as long as cameraList.
 */
package com.tutk.kalay;

import com.tutk.IOTC.Camera;
import com.tutk.kalay.utils.WifiUtils;
import com.tutk.utils.LogUtils;

class CameraReconnectTask implements Runnable {

    final NewMultiViewActivity activity;

    CameraReconnectTask(NewMultiViewActivity newmultiviewactivity) {
        activity = newmultiviewactivity;
    }

    @Override
    public void run() {
        activity.swipeRefreshLayout.setRefreshing(false);
        String s = WifiUtils.getConnectWifiSsid(activity);
        LogUtils.I("NewMultiViewActivity", (new StringBuilder()).append("isConnectICooky---getConnectWifiSsid:").append(s).toString());
        if (s.contains(activity.defaultUser))
            activity.uiHandler.sendEmptyMessage(103);
        if (InitCamActivity.cameraList.size() > 0) {
            for (int i = 0; i < InitCamActivity.cameraList.size(); i++) {
                Camera camera = InitCamActivity.cameraList.get(i);
                DeviceInfo deviceinfo = InitCamActivity.deviceList.get(i);
                if (camera == null || deviceinfo == null)
                    continue;
                boolean flag = camera.TK_isChannelConnected(0);
                String s2 = deviceinfo.uid;
                String s3 = deviceinfo.macAddress;
                String s4 = deviceinfo.password;
                LogUtils.I("NewMultiViewActivity", (new StringBuilder()).append("\u662F\u5426\u5728\u7EBF\uFF1A").append(flag).append(", uid = ").append(s2).toString());
                // An offline camera is disconnected first, then reconnected with the stored uid,
                // MAC address and password, and channel 0 is started again.
                if (!flag) {
                    camera.TK_disconnect();
                    camera.TK_connect(s2, s3, s4);
                    camera.TK_start(0);
                }
            }

        }
    }
}
