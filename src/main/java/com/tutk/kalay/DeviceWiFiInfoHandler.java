/*
 * Handles messages for the device WiFi screen on the handler's thread. The WiFi list reply is
 * decoded into the activity's shared static wifiApList. The screen's scanning, loading and timeout
 * state is then reset, and the list view is refreshed. A connection-state message asks the camera
 * for that list once the session and channel 0 are up, or starts channel 0 if it is not. The
 * activity passed in owns all state this handler reads and writes.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class DeviceWiFiInfoHandler extends Handler {
    final DeviceWiFiInfoActivity activity;

    DeviceWiFiInfoHandler(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AVIOCTRLDEFs.SWifiAp tmpWifiAp;
        Bundle bundle = msg.getData();
        // Both branches below read the payload under the key "data"; the connected branch ignores
        // it.
        byte[] data = bundle.getByteArray("data");  // Get WiFi data
        DebugLog.info("DeviceWiFiInfoActivity", "==== recvice handleMessage run ==== + msg.what" + msg.what);
        switch (msg.what) {
            case 833: {  // IOTYPE_USER_IPCAM_LISTWIFIAP_RESP
                // Read WiFi info
                int count = Packet.byteArrayToInt_Little(data, 0);
                // sizeof(SWifiAp)
                int wifiUnitSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                DebugLog.info("DeviceWiFiInfoActivity", "  recvice IOTYPE_USER_IPCAM_LISTWIFIAP_RESP");
                byte[] bApSsid = null;
                // The shared list is emptied before decoding, so each reply replaces the previous
                // list rather than appending to it.
                DeviceWiFiInfoActivity.wifiApList.clear();
                // Decode WiFi information
                if (count > 0 && data.length >= 40) {
                    for (int i = 0; i < count; i++) {
                        // Record i starts at 4 + i * wifiUnitSize, and the loop reads 36 bytes
                        // from there. The loop stops early when the payload holds fewer records
                        // than count claims, keeping every read inside data.
                        if(i*wifiUnitSize+4+36 > data.length) break;
                        bApSsid = new byte[32];
                        System.arraycopy(data, i * wifiUnitSize + 4, bApSsid, 0, 32);
                        byte status = data[i * wifiUnitSize + 4 + 35];
                        Log.e("DeviceWiFiInfoActivity", "status = " + status);
                        // Record layout as decoded here: bytes 0 to 31 are the SSID, and bytes 32,
                        // 33 and 34 go to the constructor in that order. Byte 35 is the status.
                        tmpWifiAp = new AVIOCTRLDEFs.SWifiAp(bApSsid, data[i * wifiUnitSize + 4 + 32], data[i * wifiUnitSize + 4 + 33], data[i * wifiUnitSize + 4 + 34], status);
                        DeviceWiFiInfoActivity.wifiApList.add(tmpWifiAp);
                        // Status values 1 to 4 mark the device as connecting. The adapter is
                        // refreshed at once only while a scan is in progress. Other values leave
                        // the flags as they are.
                        switch(status){
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                activity.connecting = true;
                                if(activity.scanning) activity.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else {  //  Show "not wifilist"
                    OkDialog2 okDialog2 = new OkDialog2(activity, activity.getText(R.string.tips_failed_get_wifilist).toString(), activity.getText(R.string.ok).toString());
                    okDialog2.setCanceledOnTouchOutside(false);
                    okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    okDialog2.show();
                    int width = (int)activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width);
                    okDialog2.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Ending a scan also clears the destroyed flag. Either way, the loading view is
                // hidden, the timeout is cancelled and the list is redrawn.
                if(activity.scanning){
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.scanning = false;
                    activity.destroyed = false;
                    activity.cancelTimeout();
                }
                activity.loadingLayout.setVisibility(View.GONE);
                activity.cancelTimeout();
                activity.updateWifiList();
                break; }
            case 2: {  // CONNECTION_STATE_CONNECTED
                // Get WiFi list on successful connection
                DebugLog.info("DeviceWiFiInfoActivity", "-----CONNECTION_STATE_CONNECTED----");
                // Nothing is sent when the session is down but channel 0 is already connected.
                // Neither branch matches that case.
                if (activity.camera.isSessionConnected() && activity.camera.isChannelConnected(0)) {
                    activity.camera.requestWifiList();
                    DebugLog.info("DeviceWiFiInfoActivity", "CONNECTION_STATE_CONNECTED  ==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
                } else if (!activity.camera.isChannelConnected(0)) {
                    DebugLog.info("DeviceWiFiInfoActivity", "CONNECTION_STATE_CONNECTED   ==== start  =====");
                    // Channel 0 is started with the device's stored macAddress and password fields
                    // as credentials.
                    activity.camera.start(0, activity.deviceInfo.macAddress, activity.deviceInfo.password);
                }
                break; }
        }
    }
}
