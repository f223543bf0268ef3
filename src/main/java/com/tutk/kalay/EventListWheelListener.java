/*
 * When the wheel moves, stores its new index in the static DEVICE_MODELS_UNUSED_COUNTER of
 * EventListActivity, shared with EventListWheelScrollListener, and tells the activity's
 * searchAdapter to refresh.
 */
package com.tutk.kalay;

import com.tutk.kalay.widget.OnWheelChangedListener;
import com.tutk.kalay.widget.WheelView;

class EventListWheelListener implements OnWheelChangedListener {
    final EventListActivity activity;

    EventListWheelListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
        EventListActivity.DEVICE_MODELS_UNUSED_COUNTER = newValue;
        this.activity.searchAdapter.notifyDataChanged();
    }
}
