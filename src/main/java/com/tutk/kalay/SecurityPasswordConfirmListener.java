package com.tutk.kalay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SecurityPasswordConfirmListener implements View.OnClickListener {

    SecurityPasswordConfirmListener(SecurityPasswordDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        InputMethodManager inputMethodManager =
                ((InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // All three fields are hidden, because any of them may hold focus.
        inputMethodManager.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.confirmInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.hintInput.getWindowToken(), 0);
        activity.progressView.setVisibility(View.VISIBLE);

        /* time limit : 20 secs */
        activity.startVerify();
        activity.handler.postDelayed(activity.timeoutRunnable, 20 * 1000);
        activity.verifying = true;

        activity.submitPassword();
    }

    final SecurityPasswordDialogActivity activity;
}
