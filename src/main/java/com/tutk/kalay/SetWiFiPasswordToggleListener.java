/*
 * Toggles the Wi-Fi password field between plain text and masked text and changes the eye button's
 * background to match.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tutk.shamolang.R;

class SetWiFiPasswordToggleListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    SetWiFiPasswordToggleListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The caret position is read before the transformation changes and restored at the end, so
        // the caret stays where the user left it.
        int selectionStart = this.activity.passwordEdit.getSelectionStart();
        SetWiFiDialogActivity wifiActivity = this.activity;
        wifiActivity.showPassword = !wifiActivity.showPassword;
        // showPassword true means plain text with the bt_see_n background; false means masked text
        // with bt_see_h.
        if (this.activity.showPassword) {
            this.activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            this.activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
        }

        this.activity.passwordEdit.setSelection(selectionStart);
    }
}
