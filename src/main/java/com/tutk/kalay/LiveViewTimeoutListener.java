/*
 * Answers the warning dialog that LiveViewTimeoutRunnable shows. OK leaves live view through
 * exitLive(0), and Cancel restarts the stream and schedules the same warning again 30 minutes
 * later.
 */
package com.tutk.kalay;

class LiveViewTimeoutListener implements CancelableWarningDialog.Callback
{
    final LiveViewTimeoutRunnable outer;
    final CancelableWarningDialog dialog;

    LiveViewTimeoutListener(LiveViewTimeoutRunnable outer, CancelableWarningDialog dialog)
    {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onOk()
    {
        dialog.dismiss();
        outer.activity.exitLive( 0);
    }

    @Override
    public void onCancel()
    {
        dialog.dismiss();
        if (outer.activity.myCamera != null)
        {
            if (outer.activity.softMonitor != null)
                outer.activity.softMonitor.deattachCamera();
            if (outer.activity.hardMonitor != null)
                outer.activity.hardMonitor.deattachCamera();
            // Detaches both monitors and stops the stream on avChannel, then restarts it 500 ms
            // later through ShowCameraTask; none of this runs when no camera is set.
            outer.activity.myCamera.stopShow(outer.activity.avChannel);
            ShowCameraTask dc = new ShowCameraTask(this);
            outer.activity.uiHandler.postDelayed(dc, 500);
        }
        // 30 * 60 * 1000 = 1,800,000 ms; the warning is rescheduled whether or not a camera
        // exists.
        outer.activity.uiHandler.postDelayed(outer.activity.runnable30Min, 30 * 60 * 1000);
    }
}
