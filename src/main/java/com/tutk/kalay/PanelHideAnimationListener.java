/*
 * Listens for the end of the day-range panel's hide animation on the event list. When it finishes,
 * the masking layer is hidden and searchDialogPending is cleared; start and repeat do nothing.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class PanelHideAnimationListener implements Animation.AnimationListener {
    final EventListDayRangeClickListener listener;

    PanelHideAnimationListener(EventListDayRangeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Leaves the same end state as BarHideAnimationListener.
        listener.eventListActivity.maskingLayout.setVisibility(View.GONE);
        listener.eventListActivity.searchDialogPending = false;
    }
}
