/*
 * Receives decoded-frame and raw-frame callbacks for a VideoMonitor: it marks the monitor ready on
 * the first decoded frame, sets up hardware decoding for the codec of the first raw frame after a
 * surface appears, counts frames in two-second windows, and queues each raw frame on the monitor.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

class IOTCFrameListener extends InterfaceCtrl.SimpleIRegisterIOTCListener {
    final VideoMonitor monitor;

    IOTCFrameListener(VideoMonitor videoMonitor) {
        this.monitor = videoMonitor;
    }

    @Override
    public void receiveFrameData(Camera camera, int videoWidth, int videoHeight, int renderFps, boolean first) {
        // Each flag is only set, never cleared, so later frames change nothing here.
        if (!this.monitor.runSoftwareDecode) {
            this.monitor.runSoftwareDecode = true;
        }
        if (!this.monitor.isStartDecode) {
            this.monitor.isStartDecode = true;
        }
        // monitorIsReady goes to the monitor listener once, on the first frame that finds the flag
        // false.
        if (!this.monitor.monitorIsReady) {
            this.monitor.monitorIsReady = true;
            if (this.monitor.getSimpleMonitorListener() != null) {
                this.monitor.getSimpleMonitorListener().monitorIsReady(this.monitor.getmAVChannel(), true);
            }
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] videoBuffer, int outBufSize, int length, byte[] frameInfo, boolean first, int codecId) {
        // Frames for any channel but the monitor's own are dropped. After the surface is
        // destroyed, the monitor's channel is -1.
        if (this.monitor.mAVChannel != avChannel) {
            LogUtils.E("VideoMonitor", "[receiveFrameDataForMediaCodec]-mAvChannel != avChannel UID: " + camera.getmDevUID() + ", this.mAvChannel: " + this.monitor.mAVChannel + ", avChannel:" + avChannel);
            return;
        }
        // isHWDecodeReady is set when a surface becomes available, so this block runs on the first
        // frame after that. Codec id 80 selects HEVC, the listed ids 76, 79, 81 and 82 call
        // mediaDecodeUnavailable, and any other id selects AVC.
        if (this.monitor.isHWDecodeReady) {
            if (codecId == 76) {
                this.monitor.mediaDecodeUnavailable();
                // On these paths the flag stays set, so each later frame comes back through this
                // check.
                return;
            }
            switch (codecId) {
                case 79:
                    this.monitor.mediaDecodeUnavailable();
                    return;
                case 80:
                    this.monitor.mMimeType = "video/hevc";
                    break;
                case 81:
                    this.monitor.mediaDecodeUnavailable();
                    return;
                case 82:
                    this.monitor.mediaDecodeUnavailable();
                    return;
                default:
                    this.monitor.mMimeType = "video/avc";
                    break;
            }
            // Clearing the flag keeps mediaDecodeInit to once per surface. Software decoding is
            // switched off before the hardware decoder starts.
            this.monitor.isHWDecodeReady = false;
            this.monitor.runSoftwareDecode = false;
            this.monitor.mediaDecodeInit();
        }
        // count is the number of frames in the current two-second window, and countOver holds the
        // total of the last finished window. For example, 50 frames in a window leave countOver at
        // 50 once more than 2000 ms have passed.
        if (System.currentTimeMillis() - this.monitor.time > 2000) {
            this.monitor.countOver = this.monitor.count;
            this.monitor.count = 0;
            this.monitor.time = System.currentTimeMillis();
        }
        this.monitor.count++;
        AVFrame test = new AVFrame(length, (byte) 0, frameInfo, videoBuffer, outBufSize);
        // The arrival time is stamped on the frame before it is queued on the monitor.
        test.receiveTime = System.currentTimeMillis();
        this.monitor.addLast(test);
    }
}
