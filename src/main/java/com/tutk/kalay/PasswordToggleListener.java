/*
 * Toggles whether the SetWiFiDialogActivity password field shows its text. Each click flips
 * showPassword, switches the field between plain and masked text, and swaps the eye button's
 * drawable.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tutk.shamolang.R;

class PasswordToggleListener implements View.OnClickListener {

    final SetWiFiDialogActivity activity;

    PasswordToggleListener(SetWiFiDialogActivity setwifidialogactivity) {
        activity = setwifidialogactivity;
    }

    public void onClick(View view) {
        // The cursor position is saved before the transformation changes and restored afterward,
        // so the cursor stays where the user left it.
        int pos = activity.passwordEdit.getSelectionStart();
        activity.showPassword = !activity.showPassword;
        if (activity.showPassword) {
            activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
        }

        activity.passwordEdit.setSelection(pos);
    }
}
