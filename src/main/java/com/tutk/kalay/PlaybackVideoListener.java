/*
 * Forwards the playing time of each decoded video image to the activity's rdtHandler as message
 * 102, with the time as a boxed Long in obj. Raw video frames and audio data are ignored.
 */
package com.tutk.kalay;

import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterVideoDataListener;

class PlaybackVideoListener implements IRegisterVideoDataListener {
    final PlaybackActivity activity;

    PlaybackVideoListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecvVideoFrame(Camera camera, int cameraId, int videoFormat, long playingTimeMsec, boolean isIFrame,
                                 byte[] byFrameRaw) {

    }

    @Override
    public void onReceiveVideoData(Camera camera, int cameraId, byte[] byImage, byte[] byFrameHead,
                                   long playingTimeMsec, boolean isIFrame) {
        //播放时间
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = playingTimeMsec;
        activity.rdtHandler.sendMessage(msg);
    }

    @Override
    public void onRecvAudioData(Camera camera, int cameraId, int audioFormat, long playingTimeMsec, byte[] byFrameRaw) {
    }
}
