/*
 * Opens the event list for a camera tapped in the nickname list, but only when the activity's mode
 * is 0. Channel 0 is always requested.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * In events mode (mode 0) a tapped camera opens its event list, with the extras the live view
 * sends.
 */
class NicknameItemClickListener implements AdapterView.OnItemClickListener {
    final NicknameListActivity activity;

    NicknameItemClickListener(NicknameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In any mode other than 0, a tap does nothing here.
        if (activity.mode != 0) {
            return;
        }
        // The row position is used as an index into the shared deviceList, so the shown list must
        // follow the same order.
        DeviceInfo device = InitCamActivity.deviceList.get(position);
        Intent intent = new Intent(activity, EventListActivity.class);
        intent.putExtra("dev_uid", device.uid);
        intent.putExtra("dev_uuid", device.name);
        intent.putExtra("dev_nickname", device.model);
        intent.putExtra("conn_status", device.account);
        intent.putExtra("view_acc", device.macAddress);
        intent.putExtra("view_pwd", device.password);
        intent.putExtra("camera_channel", 0);
        activity.startActivity(intent);
    }
}
