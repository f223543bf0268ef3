/*
 * Opens the QR-code scanning screen from the LAN search screen, forwarding dev_tmptype with
 * request code 0. It does so only after the camera permission check passes and the camera is
 * available.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.R;

/**
 * 这个类主要处理了跳转扫二维码界面的操作
 */
class QrCodeClickListener implements View.OnClickListener {
    final LanSerchActivity activity;

    QrCodeClickListener(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Android 6.0以上需要运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !AppUtils.checkCameraPermission(activity)) {
            return;
        }
        // 用户未授予摄像头权限的
        if (!AppUtils.isCameraAvailable()) {
            Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.setClass(activity, qr_codeActivity.class);
        activity.startActivityForResult(intent, 0);
    }

}
