/*
 * When a Wi-Fi network is tapped, it stores the position as selectedIndex, copies that SSID into
 * the SSID field and logs the network's mode, encryption type and signal.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class WifiItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {

    final SetWiFiDialogActivity activity;

    WifiItemClickListener2(SetWiFiDialogActivity setwifidialogactivity) {
        activity = setwifidialogactivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
        activity.selectedIndex = pos;
        activity.ssidEdit.setText(activity.ssidNames[activity.selectedIndex]);
        // The same index is used for ssidNames and the static wifiApList, so the two lists must
        // stay in the same order. The log string is built even when DebugLog is disabled.
        DebugLog.info("SetWiFiActivity", (new StringBuilder()).append("wifi mode = ").append(SetWiFiDialogActivity.wifiApList.get(activity.selectedIndex).mode).append(" enctype = ").append(SetWiFiDialogActivity.wifiApList.get(activity.selectedIndex).enctype).append(" signal = ").append(SetWiFiDialogActivity.wifiApList.get(activity.selectedIndex).signal).toString());
    }
}
