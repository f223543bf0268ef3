/*
 * Runs when the live-view time limit expires and shows a CancelableWarningDialog.
 * LiveViewTimeoutListener handles its buttons and receives both this runnable and the dialog, so
 * it can reach the activity and close the dialog.
 */
package com.tutk.kalay;

import com.tutk.shamolang.R;

class LiveViewTimeoutRunnable implements Runnable
{
    final LiveViewActivity activity;

    LiveViewTimeoutRunnable(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        DebugLog.info("LiveViewActivity", "==== delayRun30Min Run ====");
        boolean enabled = false;
        final CancelableWarningDialog dialog = new CancelableWarningDialog(activity, activity.getText(R.string.txtliveview).toString(), activity.getText(R.string.Cancel).toString(), activity.getText(R.string.ok).toString(), enabled);
        dialog.setCallback(new LiveViewTimeoutListener(this, dialog));
        // The dialog is shown only while the activity is not finishing, so a run that arrives
        // after the user left shows nothing.
        if(!activity.isFinishing())
            dialog.show();
    }
}
