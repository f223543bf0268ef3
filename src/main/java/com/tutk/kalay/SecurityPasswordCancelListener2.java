/*
 * Cancel button handler that finishes the password screen with result code 0, which equals
 * RESULT_CANCELED, so the caller sees a cancellation.
 */
package com.tutk.kalay;

import android.view.View;

class SecurityPasswordCancelListener2 implements View.OnClickListener {

    SecurityPasswordCancelListener2(SecurityPwdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.setResult(0);
        activity.finish();
    }

    final SecurityPwdActivity activity;
}
