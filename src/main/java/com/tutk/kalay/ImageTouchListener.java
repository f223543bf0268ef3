/*
 * On any touch of the image it switches the picture to ic_fulltime_h and zeroes the activity's
 * counterC and counterD.
 */
package com.tutk.kalay;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.R;

class ImageTouchListener implements View.OnTouchListener {
    final EventListActivity activity;
    final ImageView image;

    ImageTouchListener(EventListActivity eventListActivity, ImageView imageView) {
        this.activity = eventListActivity;
        this.image = imageView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = this.image;
        imageView.setImageResource(R.drawable.ic_fulltime_h);
        this.activity.counterC = 0;
        this.activity.counterD = 0;
        // Returning false leaves the event unconsumed, so the view's other handlers, such as its
        // click listener, still receive it.
        return false;
    }
}
