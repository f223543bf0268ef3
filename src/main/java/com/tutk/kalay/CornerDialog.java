package com.tutk.kalay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing the given view with the given theme (the rounded dialog_corner one).
 */
class CornerDialog extends Dialog {
    /**
     * The theme goes to super first because it styles the window that setContentView fills.
     */
    CornerDialog(Context context, View view, int theme) {
        super(context, theme);
        setContentView(view);
    }
}
