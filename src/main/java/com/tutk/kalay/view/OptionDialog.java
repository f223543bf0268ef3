package com.tutk.kalay.view;

import android.app.Dialog;
import android.content.Context;

import com.tutk.shamolang.R;

/**
 * The privacy dialog: its text and the Exit and Enter buttons come from dialog_privacy, set here
 * so callers can look them up before show(). Only those buttons close it.
 */
public class OptionDialog extends Dialog {
    public OptionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        // Back cannot close the dialog, so the user has to press Exit or Enter.
        setCancelable(false);
    }
}
