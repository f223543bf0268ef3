package com.tutk.kalay;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.shamolang.R;

/**
 * OK of the password prompt for the camera being paired: an empty entry is refused, otherwise the
 * password is taken and the camera connected again with it.
 */
class PasswordInputConfirmListener implements View.OnClickListener {
    final NewMultiViewActivity activity;
    final EditText passwordField;
    final AlertDialog dialog;

    PasswordInputConfirmListener(NewMultiViewActivity activity, EditText passwordField, AlertDialog dialog) {
        this.activity = activity;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String password = passwordField.getText().toString();
        // An empty entry shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, activity.getString(R.string.txt_input_password), Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is set before the dialog closes and the reconnect starts, so
        // connectTempDevice sees the new value.
        activity.defaultViewPassword = password;
        dialog.dismiss();
        activity.connectTempDevice();
    }
}
