/*
 * Shows or masks the password typed in a live view dialog: each tap flips the activity's
 * isRunSoftFlag, then swaps the field's transformation method and the eye icon to match.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tutk.shamolang.R;

class LiveViewPasswordToggleListener2 implements View.OnClickListener {
    final LiveViewClickListener listener;
    final EditText passwordField;
    final ImageView toggleButton;

    LiveViewPasswordToggleListener2(LiveViewClickListener listener, EditText passwordField, ImageView toggleButton) {
        this.listener = listener;
        this.passwordField = passwordField;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // The caret position is saved before the transformation changes and set back afterwards,
        // so it stays where the user left it.
        final int selectionStart = this.passwordField.getSelectionStart();
        final LiveViewActivity activity = listener.activity;
        // The flag is flipped first and the branch reads the new value; true means plain text.
        activity.isRunSoftFlag = !activity.isRunSoftFlag;
        if (this.listener.activity.isRunSoftFlag) {
            this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.toggleButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.toggleButton.setBackgroundResource(R.drawable.bt_see_h);
        }
        this.passwordField.setSelection(selectionStart);
    }
}
