/*
 * Touch handler that switches the event list screen to its all-day recording tab. It restyles both
 * tab buttons and the icon, sets the event type to 0, and then either starts a search or reuses
 * the events already loaded.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.R;

class AllDayTouchListener implements View.OnTouchListener {
    final EventListActivity activity;
    final ImageView imageView;

    AllDayTouchListener(EventListActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 全时录像
        activity.allEventView.setBackgroundResource(R.drawable.event_item_btn_corners);
        activity.motionDetectView.setBackgroundResource(R.drawable.event_item_normal_btn_corners);
        activity.allEventText.setTextColor(activity.getResources().getColor(R.color.white));
        activity.motionDetectText.setTextColor(activity.getResources().getColor(R.color.color_new_multi_add_device_tips));
        imageView.setImageResource(R.drawable.btn_event_fulltime);
        activity.eventType = 0;

        // A search runs only when the list exists and is empty. A null list also falls into the
        // else branch, so it shows the fragment and sends message 13 instead of searching.
        if (activity.allEvents != null && activity.allEvents.size() == 0) {
            activity.startSearch(activity.startTime, activity.stopTime, activity.eventType, activity.cameraChannel);
        } else {
            Log.e("EventListActivity", "全时录像已有数据");
            activity.showFullTimeFragment();
            activity.handler.sendEmptyMessage(13);
        }
        activity.counterC = 0;
        activity.counterD = 0;

        // Returning false leaves the touch unconsumed.
        return false;
    }
}
