/*
 * Turns a camera's connection and I/O messages into updates on InitCamActivity's shared lists and
 * calls into the activity. Each message carries a requestDevice key and an optional data byte
 * array. The handler finds the DeviceInfo whose name matches requestDevice and the DeviceCamera
 * whose session id matches it, both ignoring case, then switches on msg.what. Connection states
 * set the device's account label and isPlaying flag before calling the matching on... method with
 * true, while 817, 819 and 897 pass the raw payload to the activity.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

class InitCamMessageHandler extends Handler
{
    final InitCamActivity activity;

    InitCamMessageHandler(InitCamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Bundle bd = null;
        bd = msg.getData();
        // Both lookups leave their variable null when nothing matches; the branches below check
        // dev before writing to it.
        String requestDevice = bd.getString("requestDevice");

        byte[] message = bd.getByteArray("data");
        Intent it = new Intent();
        Bundle bdt = new Bundle();

        DeviceInfo dev = null;
        for (int i = 0; i < InitCamActivity.deviceList.size(); i++)
        {
            // The first matching name wins, so duplicate names resolve to the earlier entry in
            // deviceList.
            if (InitCamActivity.deviceList.get(i).name.equalsIgnoreCase(requestDevice))
            {
                dev = InitCamActivity.deviceList.get(i);
                break;
            }
        }

        DeviceCamera tempCam = null;
        for(int i = 0; i < InitCamActivity.cameraList.size(); i++)
        {
            if(InitCamActivity.cameraList.get(i).getSessionId().equalsIgnoreCase(requestDevice))
            {
                tempCam = InitCamActivity.cameraList.get(i);
                break;
            }
        }

        switch (msg.what)
        {
            // connecting
            case 1:
            {
                // The connecting label is written only while the session or channel 0 is not yet
                // up, so a late connecting message does not overwrite a live connection's state.
                if(tempCam != null)
                {
                    if(!tempCam.isSessionConnected() || !tempCam.isChannelConnected(0))
                    {
                        if(dev != null)
                        {

                            dev.account = activity.getText(R.string.connstus_connecting).toString();
                            dev.isPlaying = false;
                        }
                    }
                }
                activity.onConnecting(true);
            }
            break;

            // connected
            case 2: {
                if (tempCam != null) {
                    // The device is marked connected only when both the session and channel 0 are
                    // up, and selectedChannel is then reset to 0.
                    if (tempCam.isSessionConnected() && tempCam.isChannelConnected(0)) {
                        if (dev != null) {
                            dev.account = activity.getText(R.string.connstus_connected).toString();
                            dev.isPlaying = true;
                            dev.selectedChannel = 0;
                            // When hasAudio was set, it is cleared and the UID is passed to
                            // DatabaseManager.removeFromRemoveList, so this step runs once per set
                            // flag.
                            if (dev.hasAudio) {
                                dev.hasAudio = false;
                                DatabaseManager dm = new DatabaseManager(activity);
                                dm.removeFromRemoveList(dev.uid);
                            }
                        }
                    }
                }

                // onConnected needs the UID, so it is skipped entirely when no device matched.
                if (dev != null)
                    activity.onConnected(true, dev.uid);
            }
            break;

            // disconnected
            case 3:
                if (dev != null) {
                dev.account = activity.getText(R.string.connstus_disconnect).toString();
                dev.isPlaying = false;
            }
                if (tempCam != null) {
                // Here the camera is disconnected at once, while the wrong-password case waits one
                // second.
                tempCam.disconnect();
            }
                activity.onDisconnected(true);
                break;

            // unknown device
            case 4: {
                if (dev != null) {
                    dev.account = activity.getText(R.string.connstus_disconnect).toString();
                    dev.isPlaying = false;
                }
                activity.onUnknownDevice(true);
            }
            break;

            // wrong password
            case 5: {
                if (dev != null) {
                    dev.account = activity.getText(R.string.connstus_wrong_password).toString();
                    dev.isPlaying = false;
                }
                if (tempCam != null)
                {
                    // Disconnects one second later through a DisconnectTask posted on a new
                    // Handler, while the activity hears about the wrong password at once.
                    Handler th = new Handler();
                    DisconnectTask dt = new DisconnectTask(this, tempCam);
                    th.postDelayed(dt, 1000);
                }
                activity.onWrongPassword(true);
            }
            break;

            // timeout
            case 6: {
                if (dev != null) {
                    dev.account = activity.getText(R.string.connstus_disconnect).toString();
                    dev.isPlaying = false;
                    tempCam.disconnect();
                    DebugLog.debug("InitCamActivity", " ==== CONNECTION_STATE_TIMEOUT ==== ");
                }
                activity.onTimeout(true);
            }
            break;

            // connect failed
            case 8: {
                if (dev != null) {
                    dev.account = activity.getText(R.string.connstus_disconnect).toString();
                    dev.isPlaying = false;
                }
                activity.onConnectFailed(true);
            }
            break;

            // For 817, 819 and 897 the data array is handed over as it is; for 817 and 819 tempCam
            // and dev go with it even when null.
            case 817:
            {
                activity.onDeviceConfigResponse(tempCam, dev, message);
            }
            break;

            // IOTYPE_USER_IPCAM_SETPASSWORD_RESP
            case 819:
            {
                activity.onPasswordSetResult(tempCam, dev, message);
            }
            break;

            case 897:
            {
                activity.onDefenceAreaResponse(message);
            }
            break;
        }
    }
}
