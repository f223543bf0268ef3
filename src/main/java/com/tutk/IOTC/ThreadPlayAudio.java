/*
 * Plays received PCM audio through an IOTCAudioTrack that is stored on the Camera and flagged
 * there as initialized. The run loop lazily creates and starts the track and takes frames from the
 * track's own queue with removeHead. When the track already holds more than 1500 ms of audio, it
 * drops the frame; otherwise it hands the frame to playAudio. playAudio plays audio only while
 * listening is enabled, feeds echo cancellation when the camera uses AEC and is recording, and
 * notifies IOTC listeners at most once per second before writing to the track. When the loop ends,
 * the track is stopped, released and cleared from the camera.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.LogUtils;

public class ThreadPlayAudio extends Thread {

    private final String TAG = "IOTCamera_ThreadPlayAudio";
    private final String TAG_DEBUG = "Debug_ThreadPlayAudio" + ThreadPlayAudio.class.getSimpleName();

    private Camera mCamera = null;
    private AVChannel mAVChannel = null;

    private boolean bIsRunning = false;
    private boolean bInitAudio = false;
    private int nSamplerate, nChannel, nDatabits;

    private boolean mIsListening = false;

    public ThreadPlayAudio(Camera camera, AVChannel avChannel, int samplerate, int channel, int databits) {
        this.mCamera = camera;
        this.mAVChannel = avChannel;
        this.nSamplerate = samplerate;
        this.nChannel = channel;
        this.nDatabits = databits;
    }

    private boolean mIsDecode = false;
    private long mLastDecodeTime = 0;

    /**
     * Returns false without creating anything when the camera is already flagged as initialized,
     * so only one track exists per camera. Example: 8000 Hz, channel 0 and databit 1 give an 8000
     * Hz mono 16-bit track, with the platform minimum buffer size as its buffer.
     */
    private synchronized boolean audioDev_init(int samplerate, int channel, int databit) {
        if (!mCamera.ismInitPlayAudio()) {
            int channelConfig;
            if (channel == 1)
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            else
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            int audioFormat;
            if (databit == 1)
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            else
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            int minBufferSize = AudioTrack.getMinBufferSize(samplerate, channelConfig, audioFormat);
            // An invalid rate or format combination yields an error code instead of a size, and
            // init then reports failure.
            if (minBufferSize == AudioTrack.ERROR_BAD_VALUE || minBufferSize == AudioTrack.ERROR) {
                return false;
            } else {
                try {
                    LogUtils.I(TAG, String.format("Audio Track : %s Hz , %d ch , %d format", samplerate, channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2, audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8));
                    mCamera.setmAudioTrack(new IOTCAudioTrack(AudioManager.STREAM_MUSIC, samplerate, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM));
                    String strChannel = channel == 1 ? "Stereo" : "Mono";
                    String strDatabits = databit == 1 ? String.valueOf(16) : String.valueOf(8);
                    LogUtils.I(TAG, "init AudioTrack with SampleRate:" + samplerate + " " + strDatabits + "bit " + strChannel);
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
                mCamera.getmAudioTrack().setStereoVolume(1.0f, 1.0f);
                mCamera.getmAudioTrack().write(new byte[0], 0, 0);
                mCamera.getmAudioTrack().play();
                // Setting this flag is what audioDev_stop and the run loop check to know a live
                // track exists.
                mCamera.setmInitPlayAudio(true);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Teardown runs only when the flag is set; it releases the track and clears both the track
     * reference and the flag.
     */
    private synchronized void audioDev_stop() {
        if (mCamera.ismInitPlayAudio()) {
            if (mCamera.getmAudioTrack() != null) {
                mCamera.getmAudioTrack().stop();
                mCamera.getmAudioTrack().release();
                mCamera.setmAudioTrack(null);
            }
            mCamera.setmInitPlayAudio(false);
        }
    }
    
    /**
     * isPlayPcm true bypasses echo cancellation. The canceller is created on first use with the
     * track's sample rate and 8 or 16 bits, and then gets each frame through Capture before it is
     * written.
     */
    public void playAudio(byte[] pcm, int length, boolean isPlayPcm) {
        if (mIsListening == false) {
            return;
        }
        if (mCamera == null || mAVChannel == null) {
            return;
        }
        if(mCamera.ismUseAEC()&&mCamera.getmAudioRecord() != null && !isPlayPcm) {
            if (mCamera.getmAcousticEchoCanceler() == null) {
                mCamera.setmAcousticEchoCanceler(new AcousticEchoCanceler());
                mCamera.getmAcousticEchoCanceler().Open(mCamera.getmAudioTrack().getSampleRate(), mCamera.getmAudioTrack().getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
            }
            mCamera.getmAcousticEchoCanceler().Capture(pcm, length);//消除回声
        }

        mIsDecode = true;
        // Throttles notifications: with frames every 20 ms, listeners get retStartListen(true)
        // about once per 50 frames.
        if (System.currentTimeMillis() - mLastDecodeTime > 1000) {
            mLastDecodeTime = System.currentTimeMillis();
            for (int i = 0; i < mCamera.getmIOTCListeners().size(); i++) {
                // The size is checked again before get because the list can change while the loop
                // runs.
                if(i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size())
                    mCamera.getmIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), mIsDecode);
            }
            for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                if(i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size())
                    mCamera.getSimpleIRegisterIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), mIsDecode);
            }
        }

        if (mCamera.getmAudioTrack() != null) {
            mCamera.getmAudioTrack().write(pcm, 0, length);
        }
    }

    public void run() {
        LogUtils.I(TAG, "---ThreadPlayAudio start---");
        bIsRunning = true;
        IOTCAudioTrack.AuFrame mAuFrame = null;
        while (bIsRunning) {
            // Init is retried on every pass until it returns true, including while another owner
            // holds the camera's init flag.
            if (!bInitAudio) {
                bInitAudio = audioDev_init(nSamplerate, nChannel, nDatabits);
                // dataClear() runs only when init succeeded and the track has just been created.
                if (bInitAudio)
                    mCamera.getmAudioTrack().dataClear();
            }

            try {
                mAuFrame = mCamera.getmAudioTrack().removeHead();
            } catch (Exception e) {
                LogUtils.E(TAG_DEBUG, "removeHead----getAudioBuffTime" + "   mAuFrame==null:" +(mAuFrame==null));
                e.printStackTrace();
            }
            // With no frame available, the loop sleeps 4 ms and polls the queue again.
            if (mAuFrame == null) {
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtils.I(TAG_DEBUG, "PlayAudio count < 0  no data");
            } else {
                // Frames that arrive while the track is torn down are discarded, and the next pass
                // retries init.
                if (!mCamera.ismInitPlayAudio()) {
                    LogUtils.E(TAG, "ThreadPlayAudio audioPlay ismInitAudioTrack:" + mCamera.ismInitPlayAudio());
                    continue;
                }
                // Example: with 1600 ms buffered, the frame is discarded rather than requeued, so
                // playback resumes only after the buffer drains below 1500 ms.
                if(mCamera.getmAudioTrack().getAudioBuffTime()>1500) {//AudioTrack只缓存播放1.5S的音频
                    LogUtils.I(TAG_DEBUG, " 超过1.5S开始丢帧");
                } else {
                    // false lets the frame pass through echo cancellation when it is enabled.
                    playAudio(mAuFrame.getPcmBytes(), mAuFrame.getPcmLength(), false);
                }
            }
        }
        // The track is released only after the loop exits, so stopThread takes effect at the end
        // of the current iteration.
        audioDev_stop();
        LogUtils.I(TAG, "---ThreadPlayAudio end---");
    }

    /**
     * While this is false, frames are still removed from the queue but playAudio drops them.
     */
    public void setListening(boolean isListening) {
        mIsListening = isListening;
    }

    public void stopThread() {
        bIsRunning = false;
    }
}
