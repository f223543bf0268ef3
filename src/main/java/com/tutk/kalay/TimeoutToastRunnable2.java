package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.R;

/**
 * The event search got no complete answer in time: says so and lets a new search start.
 */
class TimeoutToastRunnable2 implements Runnable {
    final EventListUpdateRunnable owner;

    TimeoutToastRunnable2(EventListUpdateRunnable eventListUpdateRunnable) {
        owner = eventListUpdateRunnable;
    }

    public void run() {
        // Uses the event screen's context and string, so the text follows its language.
        Toast.makeText(owner.activity, owner.activity.getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
        // Clearing the flag is what allows the next search to start.
        owner.activity.searching = false;
    }
}
