/*
 * Runs on the add-device activity's looper and turns camera connection states and command replies
 * into UI steps. A successful connection triggers a time sync and a delayed message 11 that saves
 * the device. A wrong password or any unlisted state tears the connection down, and the separate
 * timeout task also ends the attempt. The activity's connecting flag is the shared gate: error
 * dialogs and the save in message 11 happen only while it is true, and each final branch clears it
 * along with the timeout and the loading view.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class AddDeviceHandler extends Handler {
    final AddDeviceActivity activity;

    AddDeviceHandler(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Payloads travel in the data Bundle. data is null when a message puts no byte array
        // there, so only the 817 and 1877 branches read it.
        Bundle bundle = msg.getData();
        int channel = bundle.getInt("avChannel");
        byte[] data = bundle.getByteArray("data");
        switch (msg.what) {
            case 1:
                DebugLog.info("AddDeviceActivity", " ==== CONNECTION_STATE_CONNECTING ====");
                break;
            case 2:
                // Acts only when the activity's own channel reports connected; otherwise state 2
                // changes nothing and nothing here cancels the timeout.
                if (activity.mCamera.isChannelConnected(activity.channel)) {
                    activity.disconnectCamera();
                    activity.syncTime();
                    Log.i("AddDeviceActivity", "---连线成功---" + activity.channel + ", time = " + System.currentTimeMillis());
                    // Message 11 runs 5000 ms later and does the save, unless 809 has already
                    // saved and cleared connecting.
                    activity.handler.sendEmptyMessageDelayed(11, 5000L);
                }
                break;
            case 5:
                DebugLog.info("AddDeviceActivity", " ==== CONNECTION_STATE_WRONG_PASSWORD ==== mIsSetting = " + activity.connecting);
                // The dialog appears only while an add is in progress; the teardown below runs
                // either way.
                if (activity.connecting) {
                    AlertDialog dlg = new OkDialog2(activity,
                            activity.getText(R.string.connstus_wrong_password).toString(),
                            activity.getText(R.string.ok).toString());
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    dlg.show();
                    dlg.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (activity.mCamera != null) {
                    Log.e("IOTC", "--断线-1");
                    activity.mCamera.disconnect();
                    activity.mCamera.unregisterIOTCListener(activity);
                }
                activity.cancelTimeout();
                activity.connecting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            case 11: {
                if (activity.connecting) {
                    if (activity.mCamera != null) {
                        Log.e("AddDeviceActivity", "---断线---, time = " + System.currentTimeMillis());
                        activity.mCamera.disconnect();
                        activity.mCamera.unregisterIOTCListener(activity);
                    }

                    // With isConRouter true, the user's OK/Cancel answer decides. Otherwise
                    // isConRouter is false, so saveDevice always gets false.
                    if (activity.isConRouter) {
                        activity.saveDevice(activity.pendingFlag);
                    } else {
                        activity.saveDevice(activity.isConRouter);
                    }

                }
                // Runs whether or not a save happened, so a message 11 arriving after the timeout
                // or after 809 only resets state again.
                activity.cancelTimeout();
                activity.connecting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            }
            // Save path used when the support-stream reply arrives before message 11. It does not
            // check connecting; it clears it and the timeout, so the pending message 11 saves
            // nothing more.
            case 809: {
                DebugLog.info("AddDeviceActivity", "0x5b======IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP============ ");
                if (activity.mCamera != null) {
                    Log.e("AddDeviceActivity", "--断线-2");
                    activity.mCamera.disconnect();
                    activity.mCamera.unregisterIOTCListener(activity);
                }
                if (activity.isConRouter) {
                    activity.saveDevice(activity.pendingFlag);
                } else {
                    activity.saveDevice(activity.isConRouter);
                }
                activity.cancelTimeout();
                activity.connecting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            }
            case 817: {
                // Takes the first 16 bytes as the model field; a payload shorter than 16 bytes
                // makes arraycopy throw.
                byte[] modelBytes = new byte[16];
                System.arraycopy(data, 0, modelBytes, 0, 16);
                String model = activity.bytetoString(modelBytes);
                // lowPowerDevice is set from the model prefix; this branch only logs it.
                activity.lowPowerDevice = activity.startsWithPrefix(model);
                Log.i("AddDeviceActivity", "设备型号：" + model + ", 是否是低功耗设备：" + activity.lowPowerDevice);
                break;
            }
            case 1877: {
                // A little-endian int of 0 at offset 0 means the time sync succeeded; any other
                // value is logged as failure.
                if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                    Log.i("AddDeviceActivity", "---同步时间成功---");
                } else {
                    Log.i("AddDeviceActivity", "---同步时间失败---");
                }
                break;
            }
            default:
                // Any code not listed above is handled like a timeout: a dialog if connecting,
                // then the full teardown.
                DebugLog.info("AddDeviceActivity", " ==== CONNECTION_STATE ==== " + msg.what);
                if (activity.connecting) {
                    AlertDialog dlg = new OkDialog2(activity,
                            activity.getText(R.string.txtTimeout).toString(),
                            activity.getText(R.string.ok).toString());
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    dlg.show();
                    dlg.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (activity.mCamera != null) {
                    Log.e("IOTC", "--断线-3");
                    activity.mCamera.disconnect();
                    activity.mCamera.unregisterIOTCListener(activity);
                }
                activity.cancelTimeout();
                activity.connecting = false;
                activity.loadingLayout.setVisibility(View.GONE);
                break;
        }
    }
}
