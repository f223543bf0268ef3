package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking an access point fills the SSID field. selectedIndex also tells the connect button to use
 * that entry's mode and enctype.
 */
class SetWiFiApItemClickListener implements AdapterView.OnItemClickListener {
    final SetWiFiActivity activity;

    SetWiFiApItemClickListener(SetWiFiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedIndex = position;
        // apNames and apList must share the same order and length, since the same index is used
        // for both.
        this.activity.ssidEdit.setText(this.activity.apNames[this.activity.selectedIndex]);
        AppLog.info("SetWiFiActivity", "wifi mode = " + SetWiFiActivity.apList.get(this.activity.selectedIndex).mode + " enctype = " + SetWiFiActivity.apList.get(this.activity.selectedIndex).enctype + " signal = " + SetWiFiActivity.apList.get(this.activity.selectedIndex).signal);
    }
}
