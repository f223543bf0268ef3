/*
 * Handles the reply to a motion-detection sensitivity change. Message 805, logged as the
 * set-motion-detect response, is acted on only while the activity's waiting flag is set: the
 * timeout is cancelled, waiting cleared, the loading layout hidden and a little-endian result code
 * read. Zero unregisters the listener and returns the chosen position as "sens" with RESULT_OK
 * before finishing; any other code keeps the screen open with a failure toast.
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

class SensitivityResultHandler extends Handler
{
    final SensitivityActivity activity;
    
    SensitivityResultHandler(SensitivityActivity act)
    {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle bundle = msg.getData();
        byte[] byteArrayData = bundle.getByteArray("data");

        switch (msg.what){
        
        case 805:
            if (activity.waiting)
            {
                activity.cancelTimeout();
                activity.waiting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                byte[] bResult = new byte[4];
                // Only the first 4 bytes are read; bytes 00 00 00 00 decode to 0, the success
                // case.
                System.arraycopy(byteArrayData, 0, bResult, 0, bResult.length);
                int result = Packet.byteArrayToInt_Little(bResult);
                DebugLog.info("SensitivityActivity", "==== IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP ==== result =" + result);
                if (result == 0)
                {
                    activity.camera.unregisterIOTCListener(activity);
                    Intent intent = new Intent();
                    intent.putExtra("sens", activity.position);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
        }
    }
}
