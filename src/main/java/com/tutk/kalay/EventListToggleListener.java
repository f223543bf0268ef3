/*
 * On click, disables the screen button, marks the panel as not showing, and slides the current
 * panel out, either channel or search. BarHideAnimationListener hides the masking layer and clears
 * searchDialogPending when the animation ends.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.R;

class EventListToggleListener implements View.OnClickListener {
    final EventListActivity activity;

    EventListToggleListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 禁用按钮
        activity.screenButton.setEnabled(false);
        activity.panelShowing = false;
        // 下移消失动画
        Animation slideHide = AnimationUtils.loadAnimation(activity, R.anim.bottombar_slide_hide);
        slideHide.setAnimationListener(new BarHideAnimationListener(this));
        // Any panel type other than CHANNEL hides the search layout.
        if (activity.panelType == EventListActivity.PanelType.CHANNEL) {
            activity.channelLayout.startAnimation(slideHide);
            activity.channelLayout.setVisibility(View.GONE);
        } else {
            activity.searchLayout.startAnimation(slideHide);
            activity.searchLayout.setVisibility(View.GONE);
        }
    }
}
