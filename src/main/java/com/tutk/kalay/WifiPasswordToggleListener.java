/*
 * Eye button of the device Wi-Fi screen: each tap flips the activity's passwordVisible flag, then
 * shows the password as plain text when it becomes true and masked when false, swapping the eye
 * icon to match.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tutk.shamolang.R;

class WifiPasswordToggleListener implements View.OnClickListener {
    final DeviceWiFiInfoActivity activity;

    WifiPasswordToggleListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selection start is saved before the transformation changes and set back afterwards,
        // keeping the caret where the user left it.
        final int selectionStart = this.activity.passwordInput.getSelectionStart();
        this.activity.passwordVisible = !this.activity.passwordVisible;
        if (this.activity.passwordVisible) {
            this.activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            this.activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
        }
        this.activity.passwordInput.setSelection(selectionStart);
    }
}
