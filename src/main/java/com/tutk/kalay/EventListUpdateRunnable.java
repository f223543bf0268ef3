/*
 * Posts a TimeoutToastRunnable2 wrapping this runnable onto the event list activity's UI thread.
 */
package com.tutk.kalay;

class EventListUpdateRunnable implements Runnable {
    final EventListActivity activity;

    EventListUpdateRunnable(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TimeoutToastRunnable2(this));
    }
}
