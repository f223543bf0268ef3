/*
 * Closes LanSerchActivity by calling finish when the attached view is clicked.
 */
package com.tutk.kalay;

import android.view.View;

class LanSearchCloseListener implements View.OnClickListener
{
    final LanSerchActivity activity;

    LanSearchCloseListener(LanSerchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
