/*
 * When an access point row is tapped, stores its position, fills the SSID field with the matching
 * name and logs that entry's mode, encryption type and signal.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class SetWiFiApItemClickListener implements AdapterView.OnItemClickListener {
    final SetWiFiDialogActivity activity;

    SetWiFiApItemClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The connect handler reads this index to pick mode and encryption, so ssidNames and
        // wifiApList must be in the same order.
        this.activity.selectedIndex = position;
        this.activity.ssidEdit.setText(this.activity.ssidNames[this.activity.selectedIndex]);
        DebugLog.info("SetWiFiActivity", "wifi mode = " + SetWiFiDialogActivity.wifiApList.get(this.activity.selectedIndex).mode + " enctype = " + SetWiFiDialogActivity.wifiApList.get(this.activity.selectedIndex).enctype + " signal = " + SetWiFiDialogActivity.wifiApList.get(this.activity.selectedIndex).signal);
    }
}
