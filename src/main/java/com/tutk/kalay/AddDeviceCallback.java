/*
 * Records the user's answer from the OK/Cancel dialog in the add-device activity's pendingFlag,
 * then starts the connection in both cases.
 */
package com.tutk.kalay;

/**
 * 这个类是弹出对话框添加设备之后，用户点击后的回调，用于将用户选择保存起来
 */
class AddDeviceCallback implements OkCancelDialog.Callback {
    final AddDeviceActivity activity;

    AddDeviceCallback(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.pendingFlag = true;
        activity.startConnect();
    }

    @Override
    public void cancel() {
        activity.pendingFlag = false;
        activity.startConnect();
    }
}
