/*
 * Starts an event download from the playback screen. It checks write-storage permission through
 * PlaybackActivity. If permission is granted and both a camera and an event time are set, it shows
 * a toast and sends control command 1890 carrying the event time, wrapped in an extended header,
 * for the playback channel.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.kalay.device.ExtendedHeaderBuilder;
import com.tutk.shamolang.R;

class PlaybackDownloadClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlaybackDownloadClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 检查存储权限
        boolean hasPermission = PlaybackActivity.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 100);

        // Without permission nothing is sent on this click. Request code 100 is passed along to
        // checkPermission.
        if (hasPermission && this.activity.camera != null && this.activity.eventTime != null) {
            Toast.makeText(activity, activity.getString(R.string.txt_downloading), Toast.LENGTH_SHORT).show();

            // 发送下载请求
            byte[] extendedPacket = ExtendedHeaderBuilder.buildExtendedPacket(
                    activity.cameraChannel, 0, activity.eventTime.toByteArray());
            // The same channel number goes into the extended header and serves as the send
            // channel.
            this.activity.camera.sendIOCtrl(this.activity.cameraChannel,
                    1890, extendedPacket);
        }
    }
}
