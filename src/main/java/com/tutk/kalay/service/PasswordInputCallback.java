/*
 * Handles the result of the password prompt shown after a wrong-password report. A non-empty
 * password is stored on the service and the connect retried; cancel ends the add and queues the
 * failure toast.
 */
package com.tutk.kalay.service;

import android.text.TextUtils;
import android.widget.Toast;

import com.tutk.kalay.bean.PasswordCallback;
import com.tutk.shamolang.R;

class PasswordInputCallback implements PasswordCallback {
    final NetworkChangeService service;

    PasswordInputCallback(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void onPasswordInput(String password) {
        service.password = password;
        if (TextUtils.isEmpty(service.password)) {
            Toast.makeText(service, service.getString(R.string.txt_input_password), Toast.LENGTH_SHORT).show();
        } else {
            service.connectDevice();
        }
    }

    @Override
    public void cancel() {
        service.isSetting = false;
        service.notifyAddFailed();
    }
}
