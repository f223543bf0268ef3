/*
 * Needs an open session: it takes a channel index, sends it to the camera with
 * TK_sendIOCtrlToChannel, starts an AV server on it, and reports the outcome through
 * retStartChannel. It then initialises the encoder for the channel's speak codec at a rate derived
 * from the channel's sample rate. Next it records 16-bit mono PCM in 512-byte blocks and sends
 * each encoded block with a frame-info header. On stop or on error, it releases the recorder,
 * encoder, AV server and channel in that order and resets both indices to -1.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

/**
 * Talk: records the phone microphone and sends the encoded audio to the camera over a free IOTC
 * channel, announced with IO control 848 (or the caller's type) and withdrawn with 849. With AEC
 * on, captured audio goes through the echo canceller first.
 */
public class ThreadSendAudio extends Thread {
    private final String TAG = "IOTCamera_ThreadSendAudio";
    /**
     * 512 bytes of 16-bit mono PCM is 256 samples; for example, that is 32 ms of audio at 8000 Hz.
     */
    private static final int PCM_BLOCK = 512;

    private final AVChannel mAVChannel;
    private final Camera mCamera;
    private final boolean mIsVoiceCtrl;
    private final int mIOType;
    private volatile boolean m_bIsRunning = false;
    /**
     * Both indices are written in run and read by stopThread on another thread, and -1 means
     * nothing is open.
     */
    private int chIndexForSendAudio = -1;
    private int avIndexForSendAudio = -1;

    public ThreadSendAudio(AVChannel avChannel, Camera camera, boolean isVoiceCtrl, int ioType) {
        mAVChannel = avChannel;
        mCamera = camera;
        mIsVoiceCtrl = isVoiceCtrl;
        mIOType = ioType;
    }

    /**
     * A non-negative result is the talk channel index and a negative one is an error code; both
     * listener lists receive it.
     */
    private void retStartChannel(int result) {
        synchronized (mCamera.getmIOTCListeners()) {
            for (int i = 0; i < mCamera.getmIOTCListeners().size(); i++) {
                mCamera.getmIOTCListeners().get(i).retStartChannel(mCamera, mAVChannel.getChannel(), result);
            }
        }
        synchronized (mCamera.getSimpleIRegisterIOTCListeners()) {
            for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
                listener.retStartChannel(mCamera, mAVChannel.getChannel(), result);
            }
        }
    }

    @Override
    public void start() {
        // The flag is set before the thread starts, so a stopThread call made right after start is
        // not undone when run begins.
        m_bIsRunning = true;
        super.start();
    }

    @Override
    public void run() {
        LogUtils.I(TAG, "===ThreadSendAudio start=== channel:" + mAVChannel.getChannel());
        if (mCamera.getmSID() < 0) {
            // Without a session, the negative session id itself is reported as the error.
            retStartChannel(mCamera.getmSID());
            return;
        }
        chIndexForSendAudio = IOTCAPIs.IOTC_Session_Get_Free_Channel(mCamera.getmSID());
        if (chIndexForSendAudio < 0) {
            retStartChannel(chIndexForSendAudio);
            return;
        }
        // sampleRate is the rate given to AudioRecord and to the encoder; sampleCode goes into the
        // flags byte of each frame.
        int sampleRate = mCamera.getmAudioProcess().mEncode.getAudioSampleRate(mAVChannel.getSampleRate());
        int sampleCode = mCamera.getmAudioProcess().mEncode.getAudioSample(mAVChannel.getSampleRate());

        // The camera learns the channel index before avServStart2 waits for it to connect on that
        // channel, and an mIOType of 0 selects type 848.
        mCamera.TK_sendIOCtrlToChannel(mAVChannel.getChannel(), mIOType != 0 ? mIOType : 848,
                AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio));
        avIndexForSendAudio = AVAPIs.avServStart2(mCamera.getmSID(), "", "", 10, 0, chIndexForSendAudio);
        // On failure the error code is reported, and on success the channel index.
        retStartChannel(avIndexForSendAudio < 0 ? avIndexForSendAudio : chIndexForSendAudio);
        LogUtils.I(TAG, "avServStart2(" + mCamera.getmSID() + ", " + chIndexForSendAudio + ") returns " + avIndexForSendAudio);
        // On failure the channel is released and run returns before the encoder is touched, so the
        // cleanup at the end, including UnInit, is skipped.
        if (avIndexForSendAudio < 0) {
            IOTCAPIs.IOTC_Session_Channel_OFF(mCamera.getmSID(), chIndexForSendAudio);
            avIndexForSendAudio = -1;
            chIndexForSendAudio = -1;
            return;
        }

        mCamera.getmAudioProcess().mEncode.setAudioSizePCM(PCM_BLOCK, PCM_BLOCK);
        // If encoder init fails, -99 is reported, but execution still falls through to the shared
        // cleanup that stops the AV server and frees the channel.
        if (!mCamera.getmAudioProcess().mEncode.init(mAVChannel.mAudioSpeakCodec, sampleRate, 1, 0)) {
            retStartChannel(-99);
            LogUtils.E(TAG, "Can not find this encode format ( " + mAVChannel.mAudioSpeakCodec + ")");
        } else {
            byte[] outBuffer = new byte[mCamera.getmAudioProcess().mEncode.getOutputBufferSize()];
            byte[] pcm = new byte[PCM_BLOCK];
            AudioRecord audioRecord = null;
            try {
                int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Voice control selects the VOICE_COMMUNICATION source. The buffer is the platform
                // minimum or four blocks (2048 bytes), whichever is larger.
                audioRecord = new AudioRecord(mIsVoiceCtrl ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                        : MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, PCM_BLOCK * 4));
                // The camera holds the recorder until the finally block clears it.
                mCamera.setmAudioRecord(audioRecord);
                audioRecord.startRecording();
                while (m_bIsRunning) {
                    int length = audioRecord.read(pcm, 0, pcm.length);
                    // A read of zero or a negative error code does not end the talk session; it
                    // waits 10 ms and reads again.
                    if (length <= 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (mCamera.ismUseAEC() && mCamera.getmAcousticEchoCanceler() != null) {
                        // Echo cancellation runs on pcm in place before encoding, and only when
                        // AEC is on and a canceller exists.
                        mCamera.getmAcousticEchoCanceler().Capture(pcm, length);
                    }
                    int size = mCamera.getmAudioProcess().mEncode.encode(pcm, length, outBuffer);
                    if (size > 0) {
                        // The flags byte is sampleCode shifted left by 2, ORed with 2. For
                        // example, sampleCode 1 gives 0x06, and the timestamp is the current time
                        // in milliseconds truncated to int.
                        byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) mAVChannel.mAudioSpeakCodec,
                                (byte) (sampleCode << 2 | 2), (byte) 0, (byte) 0, (int) System.currentTimeMillis());
                        AVAPIs.avSendAudioData(avIndexForSendAudio, outBuffer, size, frameInfo, 16);
                    }
                }
            } catch (Exception e) {
                LogUtils.E(TAG, "record error: " + e);
            } finally {
                if (audioRecord != null) {
                    try {
                        // stop can throw IllegalStateException, for instance when recording never
                        // started; it is ignored so that release still runs.
                        audioRecord.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    audioRecord.release();
                    mCamera.setmAudioRecord(null);
                }
            }
        }
        mCamera.getmAudioProcess().mEncode.UnInit();
        AVAPIs.avServStop(avIndexForSendAudio);
        IOTCAPIs.IOTC_Session_Channel_OFF(mCamera.getmSID(), chIndexForSendAudio);
        avIndexForSendAudio = -1;
        chIndexForSendAudio = -1;
        LogUtils.I(TAG, "===ThreadSendAudio exit===");
    }

    /** Unblocks a pending avServStart2 and tells the camera the talk channel is closed (849). */
    public void stopThread() {
        // Only a channel that has actually been opened gets avServExit and the 849 message.
        if (mCamera.getmSID() >= 0 && chIndexForSendAudio >= 0) {
            AVAPIs.avServExit(mCamera.getmSID(), chIndexForSendAudio);
            mCamera.TK_sendIOCtrlToChannel(mAVChannel.getChannel(), 849,
                    AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio));
        }
        // Clearing the flag ends the recording loop after its current read returns.
        m_bIsRunning = false;
    }
}
