package com.tutk.kalay.service;

import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.DebugLog;

/**
 * Forwards results only for the service's current camera on channel 0. The result code, or an IO
 * control reply's type with its data, becomes msg.what and is handled on the handler's thread;
 * session info is ignored.
 */
class CameraListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {

    final NetworkChangeService service;

    CameraListener(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        DebugLog.info(service.TAG, "==== receiveChannelInfo ==== chanel = " + avChannel);
        if (camera == service.camera && avChannel == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message message = service.handler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            service.handler.sendMessage(message);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (camera == service.camera && avChannel == 0) {
            Message message = service.handler.obtainMessage(avIOCtrlMsgType);
            message.getData().putByteArray("data", data);
            service.handler.sendMessage(message);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {}
}
