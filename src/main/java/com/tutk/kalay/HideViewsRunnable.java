/*
 * Runnable built by LiveViewTimeoutTask2 that hides both the loading spinner and the loading
 * layout of its live-view activity.
 */
package com.tutk.kalay;

import android.view.View;

class HideViewsRunnable implements Runnable
{
    final LiveViewTimeoutTask2 wrapper;
    
    HideViewsRunnable(LiveViewTimeoutTask2 wrapper)
    {
        this.wrapper = wrapper;
    }

    @Override
    public void run()
    {
        wrapper.activity.loadingProgress.setVisibility(View.GONE);
        wrapper.activity.loadingLayout.setVisibility(View.GONE);
    }

}
