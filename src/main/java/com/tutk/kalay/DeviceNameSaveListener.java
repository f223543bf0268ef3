/*
 * Handles the Save button of a device rename dialog. An empty name shows an OkDialog2 warning and
 * returns without closing the rename dialog. A name that differs from deviceInfo.model, ignoring
 * case, updates the activity title, the model field and the device's database row. Every non-empty
 * name then closes the rename dialog. For example, changing "Cam" to "cam" saves nothing and just
 * closes it.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tutk.shamolang.R;

class DeviceNameSaveListener implements android.view.View.OnClickListener {

    final LiveViewButtonListener buttonListener;
    final EditText etDeviceName;
    final AlertDialog initAlert;

    DeviceNameSaveListener(LiveViewButtonListener liveviewbuttonlistener, EditText edittext, AlertDialog alertdialog) {
        this.buttonListener = liveviewbuttonlistener;
        etDeviceName = edittext;
        initAlert = alertdialog;
    }

    public void onClick(View view) {
        String deviceName = etDeviceName.getText().toString();

        if (deviceName.length() == 0) {
            AlertDialog dlg;
            dlg = new OkDialog2(buttonListener.activity, buttonListener.activity.getText(R.string.tips_all_field_can_not_empty).toString(),
                    buttonListener.activity.getText(R.string.ok).toString());
            dlg.setCanceledOnTouchOutside(false);
            dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dlg.show();
            // The window is sized after show(), with the width taken from a dimension resource and
            // the height set to wrap content.
            dlg.getWindow().setLayout((int) buttonListener.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width),
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // If the field had lost focus, it gets focus back and the warning is dismissed
            // straight away; if it had focus, the warning stays on screen.
            if (!etDeviceName.isFocused()) {
                etDeviceName.requestFocus();
                dlg.dismiss();
            }

            return;
        } else if (!deviceName.equalsIgnoreCase(buttonListener.activity.deviceInfo.model)) {
            buttonListener.activity.titleText.setText(deviceName);
            buttonListener.activity.deviceInfo.model = deviceName;

            // A new DatabaseManager here also resets the shared static context to this activity.
            DatabaseManager databasemanager = new DatabaseManager(buttonListener.activity);
            // The row is found by deviceInfo.dbId, and the arguments follow updateDevice's order,
            // with empty strings for dev_name and dev_pwd.
            databasemanager.updateDevice(buttonListener.activity.deviceInfo.dbId, buttonListener.activity.deviceInfo.uid,
                    buttonListener.activity.deviceInfo.model, "", "", buttonListener.activity.deviceInfo.macAddress,
                    buttonListener.activity.deviceInfo.password, buttonListener.activity.deviceInfo.videoWidth,
                    buttonListener.activity.deviceInfo.videoHeight);
        }

        initAlert.dismiss();
        return;
    }
}
