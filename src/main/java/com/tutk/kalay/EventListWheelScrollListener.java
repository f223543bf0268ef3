/*
 * Writes the wheel's current item into the same static field that EventListWheelListener sets, but
 * refreshes the activity's channelAdapter instead of its searchAdapter.
 */
package com.tutk.kalay;

import com.tutk.kalay.widget.OnWheelChangedListener;
import com.tutk.kalay.widget.WheelView;

class EventListWheelScrollListener implements OnWheelChangedListener {
   final EventListActivity activity;

   EventListWheelScrollListener(EventListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
      EventListActivity.DEVICE_MODELS_UNUSED_COUNTER = wheel.getCurrentItem();
      activity.channelAdapter.notifyDataChanged();
   }
}
