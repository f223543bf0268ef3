/*
 * Thread that logs the decode thread's AV channel and then calls mediaDecodeUnavailable on its
 * video monitor, so that call runs off the caller's thread.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

class MediaDecodeFallbackThread extends Thread{

    final MediaDecodeThread decodeThread;

    MediaDecodeFallbackThread(MediaDecodeThread decodeThread){
        super();
        this.decodeThread = decodeThread;
    }

    @Override
    public void run() {
        super.run();
        LogUtils.E(decodeThread.TAG_DEBUG,"AVChannel:"+decodeThread.mVideoMonitor.getmAVChannel()+",MediaDecodeThread 切软解");
        decodeThread.mVideoMonitor.mediaDecodeUnavailable();
    }
}
