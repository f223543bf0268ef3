/*
 * Reacts to the progress of an add-device attempt. A connected report on channel 0 cancels the
 * timeout, asks for device info and schedules ConnectionCheckRunnable. A device-info reply sets
 * isLowPower. A wrong-password report ends the attempt and may prompt for a new password. The
 * service's own messages show the failure toast or open the main screen.
 */
package com.tutk.kalay.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tutk.kalay.bean.SaisiApplication;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

/**
 * Runs on the service's handler thread. what is a camera result code or IO control reply type
 * forwarded by CameraListener, or the service's own 100 and 101.
 */
class MessageHandler implements Handler.Callback {

    final NetworkChangeService service;

    MessageHandler(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Result-code messages carry only avChannel, and forwarded IO control replies carry only
        // data, so data is null for every other message.
        Bundle bundle = msg.getData();
        int avChannel = bundle.getInt("avChannel");
        byte[] data = bundle.getByteArray("data");
        LogUtils.I(service.TAG, "[handleMessage]-what = " + msg.what);
        switch (msg.what) {
            case 2: // 已连接
                if (service.camera.TK_isChannelConnected(0)) {
                    service.cancelTimeout();
                    service.stopCamera();
                    Log.i(service.TAG, "CONNECTION_STATE_CONNECTED---mIsSetting:" + service.isSetting);
                    // The 2 s delay lets a device-info reply handled in the meantime set
                    // isLowPower before addDeviceToDb turns it into the device type.
                    service.handler.postDelayed(new ConnectionCheckRunnable(this), 2000);
                }
                break;
            case 817: // 设备信息
                // Expects at least 16 bytes of data. The first 16 are read as a zero-terminated
                // string, e.g. "V2" followed by 0 gives "V2", which starts with V and so sets
                // isLowPower.
                byte[] tempUID = new byte[16];
                System.arraycopy(data, 0, tempUID, 0, 16);
                String content = service.bytesToString(tempUID);
                service.isLowPower = service.startsWithPrefix(content);

                Log.i(service.TAG, "设备型号：" + content + ", 是否是低功耗设备：" + service.isLowPower);
                break;
            case 5: // 密码错误
                Log.i(service.TAG, "CONNECTION_STATE_WRONG_PASSWORD---mIsSetting:" + service.isSetting);

                service.cancelTimeout();
                SaisiApplication.getInstance().hideLoading();
                // The password prompt and the camera teardown happen only while an add is running;
                // the timeout and the loading indicator are cleared either way.
                if (service.isSetting) {
                    service.showPasswordDialog();
                    if (service.camera != null) {
                        Log.e(service.TAG, "CONNECTION_STATE_WRONG_PASSWORD---断线---, time = " + System.currentTimeMillis());
                        service.camera.TK_stop(0);
                        service.camera.TK_disconnect();
                        service.camera.TK_unregisterIOTCListener(service.cameraListener);
                    }
                }
                service.isSetting = false;
                break;
            case 100: // 添加失败
                Toast.makeText(service.context, service.getText(R.string.txt_add_device_failed), Toast.LENGTH_SHORT).show();
                break;
            case 101: // 跳转到主界面
                service.jumpToMainScreen();
                break;
        }
        return true;
    }
}
