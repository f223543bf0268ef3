/*
 * Touch listener that logs each event's action code and consumes the event.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class EventTouchListener2 implements View.OnTouchListener
{
    final SearchClickListener activity;

    EventTouchListener2(SearchClickListener act)
    {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Log.i("EventListActivity", "消耗事件，event = " + event.getAction());

        // Returning true marks the event as handled, so it is not passed on beyond this view.
        return true;
    }

}
