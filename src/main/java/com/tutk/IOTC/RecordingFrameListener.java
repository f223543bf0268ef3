/*
 * Passes each encoded video frame to the camera's local recording for the monitor's channel, but
 * only while that recording exists and is running.
 */
package com.tutk.IOTC;

import com.tutk.ffmpeg.FFmpeg;

class RecordingFrameListener implements FFmpeg.EncodedFrameListener {
    final VideoMonitor monitor;

    RecordingFrameListener(VideoMonitor videoMonitor) {
        this.monitor = videoMonitor;
    }

    @Override
    public void onEncodedFrame(byte[] buf, int outBufSize, int frameType, boolean isLossData, long timeStamp) {
        if (this.monitor.mCamera.getmLocalRecording(this.monitor.mAVChannel) != null && this.monitor.mCamera.getmLocalRecording(this.monitor.mAVChannel).isRecording()) {
            // The whole array length is passed as the frame size, and frameType and timeStamp are
            // not used.
            this.monitor.mCamera.getmLocalRecording(this.monitor.mAVChannel).recordVideoFrame(buf, buf.length, isLossData);
        }
    }
}
