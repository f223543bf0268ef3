/*
 * Receives downloaded file frames from the camera SDK and handles only those on the activity's
 * rdtChannel. It appends each payload to activity.bufferedOut and reports progress through
 * activity.handler. At the final frame it closes the activity's streams and reports the result.
 * The streams must be open before frames arrive; otherwise the writes fail and the download is
 * reported as failed.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;

import java.io.IOException;

class FrameDownloadListener extends InterfaceCtrl.SimpleKYSDKListener {

    final MotionEventActivity activity;
    /**
     * Set by any write or close failure during a download. It is read and cleared on the final
     * frame, so the next download starts with no failure recorded.
     */
    private boolean writeFailed;

    FrameDownloadListener(MotionEventActivity motioneventactivity) {
        activity = motioneventactivity;
    }

    @Override
    public void TK_ReceiveFrameData(Camera camera, int avChannel, byte[] bufHeader, byte[] bufData) {
        if (bufHeader != null && bufData != null) {
            if (avChannel == activity.rdtChannel) {
                // Reads header bytes 0, 2 and 4 as type, end flag and progress, so the header must
                // be at least 5 bytes long.
                byte type = bufHeader[0];
                byte endflag = bufHeader[2];
                byte progress = bufHeader[4];
                int downloadSize = bufData.length;

                Log.i(MotionEventActivity.TAG,
                        (new StringBuilder()).append("dataType = ").append(type).append(", endflag = ").append(endflag)
                                .append(", progress = ").append(progress).append(", downloadSize = ")
                                .append(downloadSize).toString());
                // Empty payloads write nothing but still send a progress message below.
                if (downloadSize > 0) {
                    try {
                        activity.bufferedOut.write(bufData, 0, downloadSize);
                    } catch (Exception ex) {
                        writeFailed = true;
                        ex.printStackTrace();
                    }
                }

                // 通知UI更换进度百分比
                Message msg = activity.handler.obtainMessage();
                msg.what = 14;
                // Progress is a signed byte, so values 0 to 100 keep their value. The message
                // carries it as an Integer.
                msg.obj = (int) progress;
                activity.handler.sendMessage(msg);
                // The file is closed only when progress is 100 and the end flag is 1; then
                // messages 15 and 11 are sent, or 15 and 12 when a write failed.
                if (100 == progress && 1 == endflag) {
                    boolean failed = writeFailed;
                    writeFailed = false;
                    // If either stream is null, nothing is closed, but the end messages are still
                    // sent.
                    if (activity.bufferedOut != null && activity.fileOut != null)
						try {
							activity.bufferedOut.flush();
							activity.fileOut.close();
							activity.bufferedOut.close();
						} catch (IOException e) {
							failed = true;
							e.printStackTrace();
						}
                    activity.handler.sendEmptyMessage(15);
                    activity.handler.sendEmptyMessage(failed ? 12 : 11);
                }
            }
        }
    }
}
