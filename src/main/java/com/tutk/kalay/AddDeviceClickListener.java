/*
 * On click, opens the add-device screen from the LAN search screen. It forwards the dev_tmptype
 * extra, which is 0 when absent, and uses request code 1 for the result.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class AddDeviceClickListener implements View.OnClickListener {
    final LanSerchActivity activity;

    AddDeviceClickListener(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.setClass(activity, AddDeviceActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
