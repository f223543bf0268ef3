/*
 * Runs a per-channel audio decode loop: it takes frames from the channel's audio frame queue, sets
 * up the decoder from the first frame's flags, decodes each frame into a reused PCM buffer, and
 * sends the PCM either to the app's audio listeners or to a playback queue drained by a
 * ThreadPlayAudio thread. About once per second it tells the registered IOTC listeners whether
 * audio is being decoded. The loop ends when stopThread clears the running flag, when the
 * channel's threadDecodeAudio points at another instance, or when decoder setup fails. It then
 * tears down the audio track, decoder and echo canceler. All of these are held on the shared
 * Camera object, which gates setup through its audio-init flag.
 */
package com.tutk.IOTC;

import android.media.AudioFormat;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ThreadDecodeAudio extends Thread {

    private final String TAG = "IOTCamera_" + ThreadDecodeAudio.class.getSimpleName();
    private final String TAG_DEBUG = "Debug_" + "ThreadDecodeAudio" + ThreadDecodeAudio.class.getSimpleName();
    /**
     * Set true when run starts and cleared by stopThread; the loop tests it before each pass.
     */
    private boolean bIsRunning = false;
    /**
     * Gates playAudio and is forwarded to the play thread by setListening.
     */
    private boolean mIsListening = false;
    /**
     * Reset to false at the top of every loop pass and set true after a successful decode or in
     * playAudio; this is the value passed to retStartListen.
     */
    private boolean isDecode = false;
    private AVChannel mAVChannel = null;
    private Camera mCamera = null;
    /**
     * Throttles playAudio's listener reports; kept apart from run's own lastListenTimeStamp.
     */
    private long nLastDecodeTimeStamp = 0;

    /**
     * Initializes the decoder only when the Camera reports audio as not yet initialized, and
     * returns false otherwise. Run treats false as a setup failure. The arguments reach
     * mDecode.init reordered as codec, rate, bits, channel.
     */
    private synchronized boolean audioDev_init(int samplerate, int channel, int databits, int codecID) {
        if (!mCamera.ismInitAudio()) {
            mCamera.getmAudioProcess().mDecode.init(codecID, samplerate, databits, channel);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless the Camera reports audio as initialized. It stops and releases the track
     * before uninitializing the decoder, then clears the flag so a later audioDev_init can run
     * again.
     */
    private synchronized void audioDev_stop() {
        if (mCamera.ismInitAudio()) {
            if (mCamera.getmAudioTrack() != null) {
                mCamera.getmAudioTrack().stop();
                mCamera.getmAudioTrack().release();
                mCamera.setmAudioTrack(null);
            }
            mCamera.getmAudioProcess().mDecode.UnInit();
            mCamera.setmInitAudio(false);
        }
    }

    public ThreadDecodeAudio(AVChannel mAVChannel, Camera mCamera) {
        this.mAVChannel = mAVChannel;
        this.mCamera = mCamera;
    }

    /**
     * While listening, writes decoded PCM to the Camera's audio track, so the track must already
     * exist. With AEC enabled, an active recorder and a non-capture buffer, the PCM is first fed
     * to the echo canceler as its playback reference.
     */
    public void playAudio(byte[] nOutPcmBuffer, int nPcmSize, boolean isBufferCapture) {
        if (mIsListening && mCamera != null && mAVChannel != null) {
            if (mCamera.ismUseAEC()) {
                if (mCamera.getmAudioRecord() != null && !isBufferCapture) {
                    if (mCamera.getmAcousticEchoCanceler() == null) {
                        mCamera.setmAcousticEchoCanceler(new AcousticEchoCanceler());
                        // The canceler is opened lazily with the track's rate and bit depth:
                        // ENCODING_PCM_8BIT gives 8, any other encoding gives 16.
                        mCamera.getmAcousticEchoCanceler().Open(mCamera.getmAudioTrack().getSampleRate(), mCamera.getmAudioTrack().getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
                    }
                    mCamera.getmAcousticEchoCanceler().Capture(nOutPcmBuffer, nPcmSize);
                }
            }
            isDecode = true;
            // Reports at most once per 1000 ms. For example, calls at 0, 400 and 1100 ms report at
            // 0 (the stamp starts at 0) and at 1100.
            if (System.currentTimeMillis() - nLastDecodeTimeStamp > 1000) {
                nLastDecodeTimeStamp = System.currentTimeMillis();
                for (int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
                    mCamera.getmIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                }
                for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                    mCamera.getSimpleIRegisterIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                }
            }
            mCamera.getmAudioTrack().write(nOutPcmBuffer, 0, nPcmSize);
        }
    }

    @Override
    public void run() {
        LogUtils.I("IOTCamera_ThreadDecodeAudio", "===ThreadDecodeAudio run===");
        if (mCamera == null) {
            LogUtils.E("IOTCamera_ThreadDecodeAudio", "===ThreadDecodeAudio mCamera==null exit===");
            return;
        }
        System.gc();
        bIsRunning = true;
        boolean bInitAudio = false;
        byte[] nOutBuf = null;
        byte[] frmData;
        boolean bFirst = true;
        // Defaults that stay in use until the first frame's flags replace them.
        int sampleRate = 44100, nDatabits = 1, channel = 1;
        int count = 0;
        long lastListenTimeStamp = 0;
        int decodeLength = 0;
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH mm:ss|SSS");
        sDateFormat.setTimeZone(TimeZone.getDefault());

        while (bIsRunning) {
            // Stops a thread that the channel has replaced with a new decode thread, even without
            // a stopThread call.
            if (this != mAVChannel.threadDecodeAudio)
                break;

            isDecode = false;
            if (mAVChannel != null && mAVChannel.AudioFrameQueue != null) {
                count = mAVChannel.AudioFrameQueue.getCount();
            } else {
                count = 0;
            }


            if (count > 0) {
                // A null head is logged and skipped, and the loop tries again.
                AVFrame avFrame = mAVChannel.AudioFrameQueue.removeHead();
                if (avFrame == null) {
                    LogUtils.I(TAG_DEBUG, "ThreadDecodeAudio avFrame == null");
                    continue;
                }
                int frmSize = avFrame.getFrmSize();

                if (frmSize > 0) {
                    // Each frame's codec id is stored on the channel; the first-frame check below
                    // reads it.
                    mAVChannel.mAudioListenerCodec = avFrame.getCodecId();
                    // first
                    if (bFirst && !mCamera.ismInitAudio() && AVFrame.MediaCodecSupportCheck(mAVChannel.mAudioListenerCodec)) {
                        // First-frame setup runs once (bFirst), and only if audio is not yet
                        // initialized and the codec passes MediaCodecSupportCheck. Flag bit value
                        // 2 selects 16-bit and bit value 1 selects stereo. For example, low bits
                        // 0b11 give nDatabits 1 (16 bits) and channel 1 (2 channels).
                        sampleRate = AVFrame.getSamplerate(avFrame.getFlags());
                        nDatabits = (avFrame.getFlags() & 2) == 2 ? 1 : 0;
                        channel = avFrame.getFlags() & 1;
                        int channels = channel == 0 ? 1 : 2;
                        int sampleBits = nDatabits == 0 ? 8 : 16;

                        // Gives the local recorder the same format as the decoded PCM, so recorded
                        // audio matches it.
                        if (mCamera.getmLocalRecording(mAVChannel.getChannel()) != null) {
                            mCamera.getmLocalRecording(mAVChannel.getChannel()).setAudioEnvironment(sampleRate, channels, sampleBits);
                        }
                        bInitAudio = audioDev_init(sampleRate,
                                channel, nDatabits, mAVChannel.mAudioListenerCodec);
                        LogUtils.I(TAG,
                                "ThreadDecodeAudio bInitAudio  == "
                                        + bInitAudio + " nSamplerate == "
                                        + sampleRate + " nDatabits == "
                                        + nDatabits + " mAVChannel.mAudioListenerCodec == " + mAVChannel.mAudioListenerCodec);

                        // Sized by the decoder, allocated once and reused for every decode.
                        nOutBuf = new byte[mCamera.getmAudioProcess().mDecode.getOutputBufferSize()];
                        int adtsTimeStamp = nOutBuf.length == 0 ? 0 : (channels * sampleRate * sampleBits / 8) / nOutBuf.length;
                        // The break ends the loop, and the teardown after it still runs.
                        if (!bInitAudio || nOutBuf.length == 0) {
                            LogUtils.E("IOTCamera_ThreadDecodeAudio",
                                    " LiveView bInitAudio == " + bInitAudio
                                            + " nOutBuf == " + (nOutBuf == null ? " null "
                                            : "" + nOutBuf.length));
                            break;
                        }
                        bFirst = false;
                    }

                    if (avFrame == null)
                        continue;

                    frmData = avFrame.frmData;
                    if (frmData != null && frmData.length > 0) {
                        // If first-frame setup never ran, for example because the codec is
                        // unsupported, every frame is logged and skipped. The continue also skips
                        // clearing frmData and the listener report.
                        if (bInitAudio) {
                            // Decodes into nOutBuf and returns the number of PCM bytes produced;
                            // zero or less counts as no output.
                            decodeLength = mCamera.getmAudioProcess().mDecode.decode(avFrame.frmData, frmSize, nOutBuf);
                            LogUtils.I(TAG_DEBUG, "ThreadDecodeAudio audio decode len = " + decodeLength + ", channel = " + mAVChannel.getChannel());
                            if (decodeLength > 0) {
                                mCamera.decodedAudioFrames++;
                                if (mCamera.getmLocalRecording(mAVChannel.getChannel()) != null && mCamera.getmLocalRecording(mAVChannel.getChannel()).isRecording()) {
                                    // For example, 16000 Hz 16-bit PCM with 640 decoded bytes
                                    // gives 640 / (2 * 16) = 20.
                                    int adtsTimeStamp = decodeLength / ((sampleRate / 8000) * (nDatabits == 0 ? 8 : 16));
                                    mCamera.getmLocalRecording(mAVChannel.getChannel()).recodeAudioFrame(nOutBuf, decodeLength, adtsTimeStamp);
                                }
                                // With no app audio listener, PCM goes to internal playback.
                                // Otherwise the listeners receive the shared nOutBuf, which the
                                // next decode overwrites, so they must use or copy it during the
                                // call.
                                if (mCamera.getOnAudioListener() == null && mCamera.getSimpleOnAudioListener() == null) {
                                    // The play thread is created lazily, once per channel, with
                                    // the first frame's format and the current listening state.
                                    if (mAVChannel.mThreadPlayAudio == null) {
                                        mAVChannel.mThreadPlayAudio = new ThreadPlayAudio(mCamera, mAVChannel, sampleRate, channel, nDatabits);
                                        mAVChannel.mThreadPlayAudio.setListening(mIsListening);
                                        mAVChannel.mThreadPlayAudio.start();
                                    }
                                    if (mCamera.getmAudioTrack() != null) {
                                        // Skips frames that would overrun the buffer; the continue
                                        // bypasses the clearing of frmData below.
                                        if (nOutBuf.length < decodeLength) {
                                            continue;
                                        }
                                        // Copies the PCM because nOutBuf is reused by the next
                                        // decode.
                                        byte[] temp = new byte[decodeLength];
                                        System.arraycopy(nOutBuf, 0, temp, 0, decodeLength);
                                        mCamera.getmAudioTrack().addAuFrame(new IOTCAudioTrack.AuFrame(temp, decodeLength));
                                    }
                                } else {
                                    if (mCamera.getOnAudioListener() != null)
                                        mCamera.getOnAudioListener().didRecvAudioOutput(nOutBuf, decodeLength, mAVChannel.getChannel());

                                    if (mCamera.getSimpleOnAudioListener() != null)
                                        mCamera.getSimpleOnAudioListener().didRecvAudioOutput(nOutBuf, decodeLength, mAVChannel.getChannel());
                                }
                                int ch = channel == 0 ? 1 : 2;
                                int sampleBits = nDatabits == 0 ? 8 : 16;
                                int adtsTimeStamp = (ch * sampleRate * sampleBits / 8) / decodeLength;
                                // Marks this pass as decoded, which suppresses the "not decoding"
                                // report below.
                                isDecode = true;
                            }
                        } else {
                            LogUtils.E("IOTCamera_ThreadDecodeAudio",
                                    "ThreadDecodeAudio audio bInitAudio:"
                                            + bInitAudio
                                            + "   mAudioListenerCodec:"
                                            + mAVChannel.mAudioListenerCodec
                                            + "   bFirst:" + bFirst);
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                // Drops the frame's payload reference once the frame has been handled.
                if (avFrame != null) {
                    avFrame.frmData = null;
                }

                // decode callback
                if (!isDecode) {
                    // When a frame produced no PCM, reports false at most once per second;
                    // successful decodes are not reported from here.
                    if (System.currentTimeMillis() - lastListenTimeStamp > 1000) {
                        lastListenTimeStamp = System.currentTimeMillis();
                        for (int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
                            mCamera.getmIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                        }
                        for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                            mCamera.getSimpleIRegisterIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                        }
                    }
                }
            } else {
                // With an empty queue, sends the same throttled report, then sleeps 4 ms so the
                // loop does not spin.
                if (System.currentTimeMillis() - lastListenTimeStamp > 1000) {
                    lastListenTimeStamp = System.currentTimeMillis();
                    for (int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
                        mCamera.getmIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                    }
                    for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                        mCamera.getSimpleIRegisterIOTCListeners().get(i).retStartListen(mCamera, mAVChannel.getChannel(), isDecode);
                    }
                }
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Teardown runs after every exit from the loop: stop request, replaced thread or failed
        // setup.
        audioDev_stop();
        // Closes the canceler that playAudio may have opened lazily.
        if (mCamera.getmAcousticEchoCanceler() != null) {
            mCamera.getmAcousticEchoCanceler().close();
            mCamera.setmAcousticEchoCanceler(null);
        }
        LogUtils.I("IOTCamera_ThreadDecodeAudio", "===ThreadDecodeAudio exit===");
    }

    /**
     * Stores the flag and forwards it to an existing play thread; a play thread created later
     * reads the flag at creation.
     */
    public void setListening(boolean isListen) {
        mIsListening = isListen;
        if (mAVChannel.mThreadPlayAudio != null) {
            mAVChannel.mThreadPlayAudio.setListening(mIsListening);
        }
    }

    /**
     * Only clears the flag. The loop ends at its next check, after finishing the current frame or
     * sleep, and the teardown runs on the decode thread itself.
     */
    public void stopThread() {
        bIsRunning = false;
    }
}
