/*
 * Handles UI messages for downloading and removing one event photo on MotionEventActivity. Each
 * message carries a session channel and a byte payload in its Bundle, and the what code selects
 * the step. A download reply supplies the RDT channel and file size. The handler then either
 * starts the AV channel or connects RDT, depending on whether exactly one EventListActivity
 * instance is counted. Later codes hide or advance the progress bar, reload the preview or show
 * toasts. A removal reply deletes the local photo when it succeeds.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class MotionEventMessageHandler implements Handler.Callback {
    final MotionEventActivity activity;

    MotionEventMessageHandler(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        // Both values are read for every code, but only 1891 and 1893 use the payload.
        int sessionChannel = data.getInt("sessionChannel");
        byte[] payload = data.getByteArray("data");
        switch (message.what) {
            case 2:
                // Starts the download only when the session is up, the message is for the RDT
                // channel, and that channel is itself connected.
                if (this.activity.camera.isSessionConnected() && sessionChannel == this.activity.rdtChannel && this.activity.camera.isChannelConnected(this.activity.rdtChannel)) {
                    this.activity.startDownload();
                }
                break;
            case 11:
                // The downloading flag is cleared before the preview reloads, so a later code 15
                // will not stop frame receiving.
                this.activity.downloading = false;
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                this.activity.loadPreview();
                break;
            case 12:
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
                break;
            case 13:
                Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_download_success), Toast.LENGTH_SHORT).show();
                break;
            case 14:
                // obj must hold a non-null Integer, because it is unboxed directly.
                int progress = (Integer)message.obj;
                this.activity.progressBar.setProgress(progress);
                break;
            case 15:
                // Stops frame receiving only while a download is running and exactly one
                // EventListActivity instance is counted.
                if (this.activity.downloading && EventListActivity.instanceCount == 1) {
                    this.activity.camera.TK_stopRecvFrame(this.activity.rdtChannel);
                    Log.i(MotionEventActivity.TAG, "停止AVAPI下载" + ", rdtChannel = " + this.activity.rdtChannel);
                }
                break;
            case 1891:
                this.activity.cancelTimeout();
                // The reply holds three little-endian ints: RDT channel at offset 0, file size at
                // 4 and result at 8, where 0 means success. For example, bytes 05 00 00 00 at
                // offset 0 give channel 5.
                int downloadResult = Packet.byteArrayToInt_Little(payload, 8);
                if (downloadResult == 0) {
                    this.activity.rdtChannel = Packet.byteArrayToInt_Little(payload, 0);
                    this.activity.fileSize = Packet.byteArrayToInt_Little(payload, 4);
                    // A size of zero or less leaves the progress bar hidden and starts nothing,
                    // though the values are still logged below.
                    if (this.activity.fileSize > 0) {
                        this.activity.progressBar.setVisibility(View.VISIBLE);
                        if (1 == EventListActivity.instanceCount) {
                            this.activity.startAvChannel();
                        } else {
                            this.activity.connectRdt();
                        }
                    }
                }

                Log.e(MotionEventActivity.TAG, "获取下载人脸图像信息：rdtChannel = " + this.activity.rdtChannel + ", downloadResult = " + downloadResult + ", fileSize = " + this.activity.fileSize);
                break;
            case 1893:
                this.activity.cancelTimeout();
                // The result is the first little-endian int. Any nonzero value shows the failure
                // toast.
                int removeResult = Packet.byteArrayToInt_Little(payload, 0);
                if (removeResult == 0) {
                    this.activity.deleteEventPhoto();
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_remove_failed), Toast.LENGTH_SHORT).show();
                }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
