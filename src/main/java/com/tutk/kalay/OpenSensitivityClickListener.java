/*
 * Opens SensitivityActivity for the current device, passing its UID, UUID and the currently
 * selected sensitivity level index.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenSensitivityClickListener implements View.OnClickListener {
    final EventSettingsActivity activity;

    OpenSensitivityClickListener(EventSettingsActivity eventSettingsActivity) {
        this.activity = eventSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SensitivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", this.activity.devUid);
        bundle.putString("dev_uuid", this.activity.devUuid);
        bundle.putInt("sens", this.activity.sensPosition);
        intent.putExtras(bundle);
        // Request code 0 routes the chosen value back to EventSettingsActivity's onActivityResult.
        this.activity.startActivityForResult(intent, 0);
    }
}
