/*
 * Handles a tap on EditDeviceActivity's remove control by showing an OkCancelDialog2 that asks the
 * user to confirm removing the camera.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.R;

class EditDeviceRemoveClickListener implements View.OnClickListener
{
    final EditDeviceActivity activity;

    EditDeviceRemoveClickListener(EditDeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog dialog = new OkCancelDialog2(activity, activity.getText(R.string.tips_remove_camera_confirm).toString());
        //配置对话框属性
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        // Unlike the other dialogs here, this one closes when the user touches outside it.
        dialog.show();
    }
}
