package com.tutk.kalay;

import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * One-off listener of the camera being paired: channel 0 states of activity.tempCamera go to the
 * UI handler as msg.what, with the channel in the data.
 */
class MultiViewCameraListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final NewMultiViewActivity activity;

    MultiViewCameraListener(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // The camera is compared by identity; other cameras and other channels are ignored.
        if (camera == activity.tempCamera && avChannel == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message message = activity.uiHandler.obtainMessage();
            // The connection state itself becomes msg.what, so uiHandler's cases are connection
            // states.
            message.what = resultCode;
            message.setData(bundle);
            activity.uiHandler.sendMessage(message);
        }
    }
}
