/*
 * Waits for the search panel's hide animation to end, then hides the masking layout and clears
 * searchDialogPending; start and repeat events are ignored.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class SlideHideAnimationListener implements Animation.AnimationListener {
	final SearchConfirmListener owner;

	SlideHideAnimationListener(SearchConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.activity.maskingLayout.setVisibility(View.GONE);
		this.owner.activity.searchDialogPending = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
