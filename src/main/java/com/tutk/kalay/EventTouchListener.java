/*
 * A touch handler that switches an event list screen to the motion-detection tab. It restyles both
 * tab views and texts and sets the event type to 1. It then either shows the events already loaded
 * or starts a search with the activity's time range and channel.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.R;

class EventTouchListener implements View.OnTouchListener {

	final EventListActivity activity;
	final ImageView imageView;

	EventTouchListener(EventListActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		this.activity.allEventView.setBackgroundResource(R.drawable.event_item_normal_btn_corners);
		this.activity.motionDetectView.setBackgroundResource(R.drawable.event_item_btn_corners);
		this.activity.allEventText.setTextColor(this.activity.getResources().getColor(R.color.color_new_multi_add_device_tips));
		this.activity.motionDetectText.setTextColor(this.activity.getResources().getColor(R.color.white));
		this.imageView.setImageResource(R.drawable.btn_event_fulltime);
		this.activity.eventType = 1;
		// A null list also takes the show path, so a new search runs only when the filtered list
		// exists and is empty.
		if (this.activity.filteredEvents == null || this.activity.filteredEvents.size() != 0) {
			Log.e("EventListActivity", "移动侦测已有数据");
			this.activity.showMotionDetectFragment();
			this.activity.handler.sendEmptyMessage(13);
		} else {
			this.activity.startSearch(this.activity.startTime, this.activity.stopTime, this.activity.eventType, this.activity.cameraChannel);
		}
		// Both counters are reset on every touch, whichever path ran.
		this.activity.counterC = 0;
		this.activity.counterD = 0;
		// Returning false leaves the touch unconsumed, so the view's other handlers still receive
		// it.
		return false;
	}
}
