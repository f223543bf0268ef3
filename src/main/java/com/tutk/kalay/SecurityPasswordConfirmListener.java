/*
 * Confirm button handler for the password screen. It hides the keyboard for each of the three
 * password fields, shows the loading overlay, arms a 20-second timeout through the activity's
 * handler, marks the screen as loading and then starts the password change.
 */
package com.tutk.kalay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SecurityPasswordConfirmListener implements View.OnClickListener {

    SecurityPasswordConfirmListener(SecurityPwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        InputMethodManager inputMethodManager =
                ((InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(activity.oldPwdEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.newPwdEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.confirmPwdEdit.getWindowToken(), 0);
        activity.loadingLayout.setVisibility(View.VISIBLE);

        /* time limit : 20 secs */
        activity.cancelTimeout();
        activity.handler.postDelayed(activity.timeoutRunnable, 20 * 1000);
        activity.loading = true;

        activity.changePassword();
    }

    final SecurityPwdActivity activity;
}
