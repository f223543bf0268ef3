/*
 * Confirms the search panel: takes both calendars as epoch milliseconds, starts the search with
 * the activity's event type and channel, then closes the dialog and slides the panel away.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.R;

class SearchConfirmListener implements View.OnClickListener {
   final EventListActivity activity;
   final AlertDialog dialog;
   
   SearchConfirmListener(EventListActivity activity, AlertDialog dialog)
   {
      this.activity = activity;
      this.dialog = dialog;
   }

   public void onClick(View v) {
	   // get start time and end time
	   this.activity.startTime = this.activity.startCalendar.getTimeInMillis();
	   
	   // Both bounds are stored on the activity before startSearch reads them back as arguments.
	   this.activity.stopTime = this.activity.stopCalendar.getTimeInMillis();
	   
	   // begin the Search 
	   activity.startSearch(activity.startTime, activity.stopTime, activity.eventType, activity.cameraChannel);
	   
       this.dialog.dismiss();
       activity.screenButton.setEnabled(false);
       activity.panelShowing = false;
       Animation slideHideAnimation = AnimationUtils.loadAnimation(
               activity, R.anim.bottombar_slide_hide);
       slideHideAnimation.setAnimationListener(
               new SlideHideAnimationListener(this));
       activity.searchLayout.startAnimation(slideHideAnimation);
       // The panel is made GONE right after the hide animation starts; the mask is hidden and
       // searchDialogPending cleared only when that animation ends.
       activity.searchLayout.setVisibility(View.GONE);
	}
}
