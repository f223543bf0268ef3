/*
 * Opens SensitivityActivity for the event-settings device, passing its uid, uuid and current
 * sensitivity index.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SensitivityClickListener implements View.OnClickListener {
    final EventSettingsDialogActivity activity;

    SensitivityClickListener(EventSettingsDialogActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SensitivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", activity.deviceUid);
        bundle.putString("dev_uuid", activity.deviceUuid);
        bundle.putInt("sens", activity.sensIndex);
        intent.putExtras(bundle);
        // Started for result with request code 0, so the chosen sensitivity can come back through
        // the activity's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }
}
