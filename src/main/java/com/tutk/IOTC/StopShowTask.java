/*
 * Timer task that logs and then, if the owning decode thread's monitor has a camera, asks it to
 * stop showing video on the monitor's AV channel.
 */
package com.tutk.IOTC;

import java.util.TimerTask;

import lib.log.util.LogHelper;

class StopShowTask extends TimerTask {

    final MediaCodecMonitor_MPEG4.DecodeRenderThread owner;

    StopShowTask(MediaCodecMonitor_MPEG4.DecodeRenderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogHelper.log("videoCanvas", "do stop show video");
        if (owner.monitor.mCamera != null)
            owner.monitor.mCamera.stopShow(owner.monitor.mAVChannel);
    }
}
