/*
 * Ends a wait in SecurityPwdActivity when no reply came in time: it clears the loading flag, hides
 * the overlay and shows a timeout OkDialog2.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class SecurityPwdTimeoutRunnable implements Runnable
{
    final SecurityPwdActivity activity;

    SecurityPwdTimeoutRunnable(SecurityPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // With loading cleared, SetPasswordResponseHandler ignores a 819 reply that arrives after
        // this timeout.
        activity.loading = false;
        activity.loadingLayout.setVisibility(View.GONE);
        final AlertDialog dialog = new OkDialog2(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
