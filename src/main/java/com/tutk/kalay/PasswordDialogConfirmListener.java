/*
 * OK handler of the live view password dialog: an empty entry only shows a toast and keeps the
 * dialog open; otherwise the password is written to deviceInfo and the database, the camera
 * reconnects, and the dialog closes.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.shamolang.R;

class PasswordDialogConfirmListener implements View.OnClickListener {
    final LiveViewClickListener listener;
    final EditText passwordField;
    final AlertDialog dialog;

    PasswordDialogConfirmListener(LiveViewClickListener listener, EditText passwordField, AlertDialog dialog) {
        this.listener = listener;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        final String password = this.passwordField.getText().toString();
        // TextUtils.isEmpty rejects only a zero-length string, so a password made of spaces is
        // accepted.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this.listener.activity, this.listener.activity.getString(R.string.txt_input_password), Toast.LENGTH_SHORT).show();
        } else {
            this.listener.activity.deviceInfo.password = password;
            final DatabaseManager dm = new DatabaseManager(this.listener.activity);
            // updateDevice receives empty strings in its fourth and fifth positions, with the
            // other values taken from deviceInfo.
            dm.updateDevice(this.listener.activity.deviceInfo.dbId, this.listener.activity.deviceInfo.uid, this.listener.activity.deviceInfo.model, "", "", this.listener.activity.deviceInfo.macAddress, this.listener.activity.deviceInfo.password, this.listener.activity.deviceInfo.videoWidth, this.listener.activity.deviceInfo.videoHeight);
            // The camera is disconnected and connected again to the same uid only after the save,
            // so the new password is already stored when the connection restarts.
            this.listener.activity.myCamera.disconnect();
            this.listener.activity.myCamera.connect(this.listener.activity.deviceInfo.uid);
            this.dialog.dismiss();
        }
    }
}
