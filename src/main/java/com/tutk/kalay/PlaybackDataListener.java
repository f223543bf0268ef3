/*
 * Receives downloaded playback frames from the camera SDK, appends each payload to the activity's
 * buffered file stream, and reports the progress byte as message 13. When progress reaches 100
 * with the end flag set, it flushes and closes the streams and sends message 14, then message 11.
 * Message 11 carries 1 for success, or 0 if any write or close failed. writeFailed spans frames
 * and is reset at completion, so the next download starts clean.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

import java.io.IOException;

class PlaybackDataListener extends InterfaceCtrl.SimpleKYSDKListener {
    final PlaybackActivity activity;
    private boolean writeFailed;

    PlaybackDataListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void TK_ReceiveFrameData(Camera camera, int bufPackageCounts, byte[] frameInfo, byte[] byBuf) {
        if (frameInfo == null || byBuf == null) {
            return;
        }
        // bufPackageCounts is matched against rdtChannel, and frames that don't match are ignored.
        if (bufPackageCounts != activity.rdtChannel) {
            return;
        }
        // Header bytes 0, 2 and 4 hold type, end flag and progress, so frameInfo must have at
        // least 5 bytes.
        int dataType = frameInfo[0];
        int endFlag = frameInfo[2];
        int progress = frameInfo[4];
        int downloadSize = byBuf.length;
        Log.i("PlaybackActivity", "dataType = " + dataType + ", endflag = " + endFlag + ", progress = " + progress + ", downloadSize = " + downloadSize);

        if (downloadSize > 0) {
            try {
                activity.bufferedFileOutput.write(byBuf, 0, downloadSize);
            } catch (Exception e) {
                // A failed write is recorded so the download is not reported as successful.
                writeFailed = true;
                e.printStackTrace();
            }
        }

        Message msg = activity.uiHandler.obtainMessage();
        msg.what = 13; //备分下载进度
        msg.obj = progress;
        activity.uiHandler.sendMessage(msg);

        if (100 == progress && 1 == endFlag) {
            boolean failed = writeFailed;
            writeFailed = false;
            if (activity.bufferedFileOutput != null && activity.fileOutput != null) {
                try {
                    activity.bufferedFileOutput.flush();
                    activity.fileOutput.close();
                    activity.bufferedFileOutput.close();
                } catch (IOException e) {
                    failed = true;
                    e.printStackTrace();
                }
            }

            // Message 14 is sent before result message 11, so uiHandler sees them in that order.
            activity.uiHandler.sendEmptyMessage(14);

            msg = activity.uiHandler.obtainMessage();
            msg.what = 11; //备分成功
            msg.obj = failed ? 0 : 1;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
