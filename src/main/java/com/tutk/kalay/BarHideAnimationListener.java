/*
 * Listens for the end of the event list's panel-hide animation. When it ends, it hides the masking
 * layer and clears searchDialogPending; the start and repeat callbacks do nothing.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class BarHideAnimationListener implements Animation.AnimationListener {
    final EventListToggleListener listener;

    BarHideAnimationListener(EventListToggleListener listener) {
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
        // The activity is reached through the owning toggle listener.
        listener.activity.maskingLayout.setVisibility(View.GONE);
        listener.activity.searchDialogPending = false;
    }
}
