/*
 * Opens the bottom search panel unless a search is running: it shows the mask, slides the panel
 * in, selects the stored search mode on the wheel and hooks the mask's touches.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.R;

class SearchClickListener implements View.OnClickListener {
   final EventListActivity activity;
   
   SearchClickListener(EventListActivity activity)
   {
      this.activity = activity;
   }
   
   public void onClick(View v) {
	   if (!activity.searching) {
		   activity.panelType = EventListActivity.PanelType.SEARCH;
		   activity.maskingLayout.setVisibility(View.VISIBLE);
		   activity.searchDialogPending = true;
		   activity.searchLayout.startAnimation(AnimationUtils.loadAnimation(
                   activity, R.anim.bottombar_slide_show));
		   activity.searchLayout.setVisibility(View.VISIBLE);
		   // The static counter receives searchMode first and the wheel is then set from that
		   // copy, so both hold the same index.
		   EventListActivity.DEVICE_MODELS_UNUSED_COUNTER = activity.searchMode;
		   activity.searchWheel.setCurrentItem(EventListActivity.DEVICE_MODELS_UNUSED_COUNTER);
		   activity.searchAdapter.refresh();
		   activity.screenButton.setEnabled(true);
		   activity.panelShowing = true;
		   activity.maskingLayout.setOnTouchListener(new EventTouchListener2(this));
	   }
   }
}
