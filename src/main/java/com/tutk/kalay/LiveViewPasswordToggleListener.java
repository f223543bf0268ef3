package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tutk.shamolang.R;

/**
 * Eye icon of the new password field in the change-password dialog: switches the field between hidden
 * and shown and keeps the cursor in place.
 */
class LiveViewPasswordToggleListener implements View.OnClickListener {
    final LiveViewActivity activity;
    final EditText text;
    final ImageView icon;

    LiveViewPasswordToggleListener(LiveViewActivity activity, EditText text, ImageView icon) {
        this.activity = activity;
        this.text = text;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // Changing the transformation method can move the cursor, so its position is saved here
        // and restored below.
        int pos = text.getSelectionStart();
        // True means shown: plain text with the bt_see_n icon. False means hidden: dots with
        // bt_see_h.
        if (toggle()) {
            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon.setBackgroundResource(R.drawable.bt_see_h);
        }
        text.setSelection(pos);
    }

    /** Flips and returns this field's shown state (the new-password field's). */
    boolean toggle() {
        // Subclasses override this to flip their own field's flag.
        activity.isFlagB = !activity.isFlagB;
        return activity.isFlagB;
    }
}
