/*
 * Handles the camera's reply to the record-mode command, message 785, only while waiting is set.
 * It cancels the timeout and hides loading. On a zero result it unregisters the listener, returns
 * lastMode as the mode extra with RESULT_OK, finishes and shows a success toast. A nonzero result
 * only shows a failure toast.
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

class RecModeHandler extends Handler {
    final SetRecModeActivity activity;

    RecModeHandler(SetRecModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        byte[] data = bundle.getByteArray("data");
        if (msg.what == 785) {
            // Replies that arrive after the timeout has cleared waiting are ignored.
            if (activity.waiting) {
                activity.cancelTimeout();
                activity.waiting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                byte[] temp = new byte[4];
                // The result is the first 4 bytes read little-endian, so data must hold at least 4
                // bytes.
                System.arraycopy(data, 0, temp, 0, 4);
                int result = Packet.byteArrayToInt_Little(temp);
                DebugLog.info("SetRecModeActivity", "==== IOTYPE_USER_IPCAM_SETRECORD_RESP ==== result =" + result);
                if (result == 0) {
                    activity.camera.unregisterIOTCListener(activity);
                    Intent intent = new Intent();
                    intent.putExtra("mode", activity.lastMode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
