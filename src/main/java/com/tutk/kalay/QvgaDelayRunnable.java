/*
 * Delayed QVGA hide step: it logs, then hands the view changes to HideQvgaRunnable through
 * runOnUiThread, which runs them on the UI thread.
 */
package com.tutk.kalay;

class QvgaDelayRunnable implements Runnable
{
    final LiveViewActivity activity;
    
    QvgaDelayRunnable(LiveViewActivity act)
    {
        activity = act;
    }

    @Override
    public void run()
    {
        DebugLog.info("LiveViewActivity", "==== delayRunQVGA Run ====");
        activity.runOnUiThread(new HideQvgaRunnable(this));
    }
}
