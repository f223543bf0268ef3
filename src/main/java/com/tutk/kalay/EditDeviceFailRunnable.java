/*
 * Runnable that reports a failed device edit on screen: it hides the loading layout, sets the
 * debug-mode switch to the opposite of checkingPassword, and toasts the task's message.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

class EditDeviceFailRunnable implements Runnable
{
    final EditDeviceActivity.TimeoutTask item;
    
    EditDeviceFailRunnable(EditDeviceActivity.TimeoutTask i)
    {
        item = i;
    }

    @Override
    public void run()
    {
        item.activity.loadingLayout.setVisibility(View.GONE);
        item.activity.debugModeSwitch.setChecked(!item.activity.checkingPassword);
        Toast.makeText(item.activity, item.message, Toast.LENGTH_SHORT).show();
    }

}
