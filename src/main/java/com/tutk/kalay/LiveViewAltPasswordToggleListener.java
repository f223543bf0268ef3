package com.tutk.kalay;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Eye icon of the confirm-password field in the change-password dialog; as the new-password one,
 * on its own shown state.
 */
class LiveViewAltPasswordToggleListener extends LiveViewPasswordToggleListener {

    LiveViewAltPasswordToggleListener(LiveViewActivity activity, EditText text, ImageView icon) {
        super(activity, text, icon);
    }

    @Override
    boolean toggle() {
        // This overrides the base toggle, so the confirm field's shown state (isFlagC) is kept
        // apart from the new-password field's (isFlagB).
        activity.isFlagC = !activity.isFlagC;
        return activity.isFlagC;
    }
}
