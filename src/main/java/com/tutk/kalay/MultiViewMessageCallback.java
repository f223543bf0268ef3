/*
 * Processes NewMultiViewActivity's handler messages while a temporary camera is being added. Code
 * 2 with a connected channel 0 schedules StopConnectionRunnable for two seconds later. Code 5
 * tears down an in-progress connection and shows the password error. Codes 100–103 show a failure
 * toast, open the device list, show the wait dialog or send a broadcast. The isConnecting flag is
 * shared with StopConnectionRunnable, and whichever path runs first decides whether the temporary
 * device gets saved.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

class MultiViewMessageCallback implements Handler.Callback {
    final NewMultiViewActivity activity;

    MultiViewMessageCallback(NewMultiViewActivity newMultiViewActivity) {
        this.activity = newMultiViewActivity;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        int avChannel = data.getInt("avChannel");
        byte[] byteArray = data.getByteArray("data");
        LogUtils.I("NewMultiViewActivity", "[handleMessage]-what = " + message.what);
        int what = message.what;
        // Code 1 and any unlisted code fall through and do nothing. Every path returns true, so
        // the Handler's own handleMessage is never called.
        if (what != 1) {
            if (what != 2) {
                if (what != 5) {
                    switch (what) {
                        case 100:
                            Toast.makeText(this.activity, this.activity.getText(R.string.txt_add_device_failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 101:
                            // Opens the device list for tempUid with event type "0" and a request
                            // to set up Wi-Fi.
                            Intent intent = new Intent();
                            intent.putExtra("event_type", String.valueOf(0));
                            intent.putExtra("dev_uid", this.activity.tempUid);
                            intent.putExtra("isNeedSetingWiFi", true);
                            this.activity.showDeviceList(intent);
                            break;
                        case 102:
                            // The wait dialog is shown only if it has already been created.
                            if (this.activity.waitDialog != null) {
                                this.activity.waitDialog.show();
                                break;
                            }
                            break;
                        case 103:
                            this.activity.sendBroadcast(new Intent("app_start_action"));
                            break;
                    }
                } else {
                    Log.i("NewMultiViewActivity", "CONNECTION_STATE_WRONG_PASSWORD---isSetting:" + this.activity.isConnecting);
                    // The camera is stopped, disconnected and unhooked only while a connection
                    // attempt is still marked in progress and tempCamera exists.
                    if (this.activity.isConnecting) {
                        this.activity.showPasswordErrorDialog();
                        if (this.activity.tempCamera != null) {
                            Log.e("NewMultiViewActivity", "CONNECTION_STATE_WRONG_PASSWORD");
                            this.activity.tempCamera.TK_stop(0);
                            this.activity.tempCamera.TK_disconnect();
                            this.activity.tempCamera.TK_unregisterIOTCListener(this.activity.tempCameraListener);
                        }
                    }
                    // The connect task is cancelled and the flag is cleared even when no attempt
                    // was in progress.
                    this.activity.cancelConnectTask();
                    this.activity.isConnecting = false;
                }
            } else if (this.activity.tempCamera.TK_isChannelConnected(0)) {
                Log.i("NewMultiViewActivity", "CONNECTION_STATE_CONNECTED---isSetting:" + this.activity.isConnecting);
                // The 2000 ms delay runs the stop-and-save step on uiHandler. If a code 5 arrives
                // first and clears isConnecting, the delayed step saves nothing.
                this.activity.uiHandler.postDelayed(new StopConnectionRunnable(this), 2000L);
            }
        }
        return true;
    }
}
