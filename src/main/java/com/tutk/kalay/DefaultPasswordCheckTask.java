/*
 * If isWifiSet is false and the device password is not a mix of letters and digits, a prompt to
 * change the default password is shown instead of playback. Otherwise the stream is started on the
 * activity's avChannel and the camera is attached to the software or hardware monitor.
 */
package com.tutk.kalay;

import android.view.ViewGroup;

import com.tutk.shamolang.R;

/**
 * 检测是否使用默认密码
 */
class DefaultPasswordCheckTask implements Runnable {
    final LiveViewHandler owner;

    DefaultPasswordCheckTask(LiveViewHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        if (!owner.activity.isWifiSet && !AppUtils.isAlphanumericMixed(owner.activity.deviceInfo.password)) {
            String prompt = owner.activity.getText(R.string.txt_change_default_password).toString();
            owner.activity.cmdSid = owner.activity.deviceInfo.password;

            OkDialog.setCallback(owner.activity);
            OkDialog dialog = new OkDialog(owner.activity, prompt, owner.activity.getText(R.string.ok).toString());
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
            dialog.getWindow().setLayout(
                    (int) owner.activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Returns without starting playback or attaching any monitor.
            return;
        }
        // 直接开始播放
        if (NewMultiViewActivity.isCodecUnavailable) {
            // When isCodecUnavailable is true the software monitor is attached; otherwise the
            // hardware monitor is.
            owner.activity.myCamera.TK_startShow(owner.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);//启动显示
            owner.activity.softMonitor.attachCamera(owner.activity.myCamera, owner.activity.avChannel);
        } else {
            owner.activity.myCamera.TK_startShow(owner.activity.avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);//启动显示
            owner.activity.hardMonitor.attachCamera(owner.activity.myCamera, owner.activity.avChannel);
        }
    }
}
