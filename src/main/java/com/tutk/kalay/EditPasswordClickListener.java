/*
 * Click handler that forwards any click on its view to the owning activity's confirmPassword,
 * whichever view was clicked.
 */
package com.tutk.kalay;

import android.view.View;

class EditPasswordClickListener implements View.OnClickListener
{
    final EditDevicePasswordActy activity;
    
    EditPasswordClickListener(EditDevicePasswordActy act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        activity.confirmPassword();
    }
}
