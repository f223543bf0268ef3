package com.tutk.kalay;

import android.text.TextUtils;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.utils.LogUtils;

/**
 * Listener of every listed camera: a session or channel state redraws that camera's item, a connected camera
 * is asked for its device info once (the model in the reply is cached per UID) and is checked for
 * a default password.
 */
class MultiViewListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final NewMultiViewActivity activity;

    MultiViewListener(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // A connected session goes on to its channel, whose state is shown then; any other session
        // state (connecting, failed, unknown device, ...) is the camera's state.
        if (resultCode != Camera.CONNECTION_STATE_CONNECTED) {
            // A connected session sends nothing yet; the channel callback that follows reports the
            // state.
            receiveChannelInfo(camera, 0, resultCode);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        LogUtils.I("NewMultiViewActivity", "[receiveChannelInfo]-avChannel = " + avChannel + ", resultCode = " + resultCode);
        // The index found in cameraList is also used in deviceList, which relies on the two lists
        // staying parallel.
        for (int i = 0; i < InitCamActivity.cameraList.size(); i++) {
            DeviceCamera deviceCamera = InitCamActivity.cameraList.get(i);
            if (deviceCamera != camera) {
                continue;
            }
            if (deviceCamera.bitmapCallback != null) {
                // A null bitmap passes only the state, so the item redraws that state.
                deviceCamera.bitmapCallback.onBitmapReady(resultCode, null);
            }
            if (resultCode == Camera.CONNECTION_STATE_CONNECTED) {
                activity.requestDeviceInfo(deviceCamera, deviceCamera.getUid());
                // The prompt touches the UI, so it is posted to the main thread.
                activity.runOnUiThread(new DefaultPasswordPromptTask(activity, InitCamActivity.deviceList.get(i)));
            }
            break;
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // IOTYPE_USER_IPCAM_DEVINFO_RESP: the model is the first 16 bytes.
        if (avIOCtrlMsgType != 817 || data == null || data.length < 16) {
            return;
        }
        byte[] modelBuf = new byte[16];
        System.arraycopy(data, 0, modelBuf, 0, 16);
        String model = NewMultiViewActivity.bytesToString(modelBuf);
        String uid = ((DeviceCamera) camera).getUid();
        // An empty uid or model stores nothing, so a model cached earlier under "sp_device_model_"
        // + uid stays.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            SharedPrefsUtil.put(activity, "sp_device_model_" + uid, model);
        }
    }
}
