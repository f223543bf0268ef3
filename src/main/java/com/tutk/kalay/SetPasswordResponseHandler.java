/*
 * Works with SecurityPwdTimeoutRunnable through the shared loading flag: replies are ignored once
 * loading is false, and a reply that is handled clears the flag and calls cancelTimeout. On
 * success the handler stores the new password locally, returns it to the caller and closes the
 * activity. On failure it hides the overlay and shows a toast.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

/**
 * Handles the camera's reply to a set-password request made from SecurityPwdActivity.
 */
class SetPasswordResponseHandler extends Handler
{
    final SecurityPwdActivity activity;

    SetPasswordResponseHandler(SecurityPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {

        Bundle bd = null;
        bd = msg.getData();
        // Only messages whose what is 819 are acted on; all others are ignored.
        byte[] message = bd.getByteArray("data");

        // IOTYPE_USER_IPCAM_SETPASSWORD_RESP
        if (msg.what == 819)
        {
            if(!activity.loading)
            {
                return;
            }

            activity.loading = false;

            activity.cancelTimeout();
            // The result is the first 4 bytes of the payload read as a little-endian int, so bytes
            // 01 00 00 00 give 1; the payload must hold at least 4 bytes, and 0 is the success
            // value.
            byte[] temp = new byte[4];
            byte[] data = message;

            System.arraycopy(data, 0, temp, 0, 4);
            int result = Packet.byteArrayToInt_Little(temp);

            DebugLog.info("SPasswordActivity", "==== "
                    + "IOTYPE_USER_IPCAM_SETPASSWORD_RESP"
                    + " ==== " + "result =" + result);
            if (result == 0)
            {
                // On success the activity stops listening to the camera, saves the new password
                // for the device UID in the local database, and returns it under the extra "new"
                // with RESULT_OK before finishing.
                activity.camera.unregisterIOTCListener(activity);
                DatabaseManager dm = new DatabaseManager(activity);
                dm.updateDeviceLocalPw(activity.deviceInfo.uid, activity.newPwd);
                activity.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT)
                        .show();
                Intent data2 = new Intent();
                data2.putExtra("new", activity.newPwd);

                activity.setResult(Activity.RESULT_OK, data2);
                activity.finish();
            }
            else
            {
                // On failure the activity stays open with loading already false.
                activity.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
