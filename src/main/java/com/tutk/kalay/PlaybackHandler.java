/*
 * Handles two playback messages. Message 101 sends IO control 828 to seek the recording to arg1
 * and re-arms rdtInitTask for 10 s. Message 102 turns a frame's playing time into the seek bar
 * position and the time labels.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.kalay.device.IntBytesIntBuilder20;

class PlaybackHandler extends Handler {
    final PlaybackActivity activity;

    PlaybackHandler(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                if (activity.camera  == null) {
                    return;
                }
                Log.i("PlaybackActivity", "33C CMD 设置播放进度：" + activity.formatTime(msg.arg1));
                activity.camera.sendIOCtrl(activity.cameraChannel, 828,
                        IntBytesIntBuilder20.buildIntBytesInt20(activity.cameraChannel, activity.eventTime.toByteArray(), msg.arg1));
                // Removing before posting keeps a single pending rdtInitTask and restarts its 10 s
                // wait on every seek.
                activity.uiHandler.removeCallbacks(activity.rdtInitTask);
                activity.uiHandler.postDelayed(activity.rdtInitTask, 10000);
                break;
            case 102://播放回放位置
                // While isSeeking is true, incoming times are ignored.
                if (activity.isSeeking) {
                    return;
                }
                // obj must be a boxed Long, which is what PlaybackVideoListener sends.
                long playbackTime = (long) msg.obj;
                // Frames stamped before the event start would give a negative offset, so they are
                // skipped.
                if (playbackTime < activity.videoEventTime) {
                    break;
                }
                activity.videoNowTime = (int) (playbackTime - activity.videoEventTime);
                if (!activity.isAudioEnabled) {
                    // Until audio is enabled, a position counts as reached only within 20 of
                    // seekPosition. For example, seekPosition 300 accepts 281 to 319, which
                    // cancels rdtInitTask and enables audio. Any other value pins the bar at
                    // seekPosition.
                    boolean startAudio = activity.videoNowTime > activity.seekPosition - 20 && activity.videoNowTime < activity.seekPosition + 20;
                    if (startAudio) {
                        activity.uiHandler.removeCallbacks(activity.rdtInitTask);
                        activity.isAudioEnabled = true;
                    } else {
                        activity.videoSeekBar.setProgress(activity.seekPosition);
                        break;
                    }
                }
                String now = activity.formatTime(activity.videoNowTime);
                String total = activity.formatTime(activity.videoTotalTime);
                activity.startSeekText.setText(now);
                activity.endSeekText.setText(total);
                activity.videoSeekBar.setProgress(activity.videoNowTime);
                break;
        }
    }
}
