/*
 * Listens to an EventListActivity animation; only the end matters, where it hides the masking
 * layout and clears searchDialogPending, so the flag stays set while the animation runs.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final EventListActivity activity;

    HideAnimationListener(EventListActivity eventListActivity) {
        this.activity = eventListActivity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.activity.maskingLayout.setVisibility(View.GONE);
        this.activity.searchDialogPending = false;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
