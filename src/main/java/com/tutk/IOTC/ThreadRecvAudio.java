/*
 * Receives audio frames from a camera's AV channel and appends them to the channel's
 * AudioFrameQueue for a separate consumer. It also counts bytes in AudioBPS and frames in the
 * camera's receivedAudioFrames. It forwards raw frames to SimpleKYSDK listeners when the channel's
 * isOutputAudioData returns true. It waits for a connected session, clears the channel's audio
 * buffer and queue, queues an audio-start IO control, and polls avRecvAudioData until stopped or
 * replaced. It then queues an audio-stop request and resets the camera's decode audio time.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

public class ThreadRecvAudio extends Thread {

    private final String TAG = "IOTCamera_ThreadRecvAudio";
    private final String TAG_DEBUG = "Debug_ThreadRecvAudio" + ThreadRecvAudio.class.getSimpleName();
    private final int MAX_BUF_SIZE = 1280;
    private int nReadSize = 0;

    private boolean bIsRunning = false;

    private boolean mIsListening = false;

    private AVChannel mAVChannel = null;
    private Camera mCamera = null;

    public ThreadRecvAudio(AVChannel avChannel,Camera camera) {
        this.mAVChannel = avChannel;
        this.mCamera = camera;
    }

    public void run() {
        LogUtils.I(TAG,"=====ThreadRecvAudio   start ===mAVChannel:"+mAVChannel.getChannel());
        if(mCamera==null)
        {
            LogUtils.E(TAG,"===ThreadRecvAudio   mCamera==null     exit------------------");
            return;
        }

        bIsRunning = true;
        // Re-checks the session and AV index every 100 ms until both are valid or stopThread is
        // called.
        while(bIsRunning&&!(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0))
        {
            try {
                synchronized(mCamera.getmWaitObjectForConnected()){
                    mCamera.getmWaitObjectForConnected().wait(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mAVChannel.AudioBPS = 0;
        byte[] AudioFrameBuf = new byte[MAX_BUF_SIZE];
        byte[] AudioFrameInfo = new byte[24];
        int[] outFrmInfoBufSize = new int[1];

        if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            AVAPIs.avClientCleanAudioBuf(mAVChannel.getAVIndex());
        }
        // Without a frame queue the thread returns before any audio-start request is sent.
        if (mAVChannel == null || mAVChannel.AudioFrameQueue == null) {
            LogUtils.I(TAG,"mAVChannel.AudioFrameQueue==null   so===ThreadRecvAudio exit===");
            return;
        }
        // Clears frames left from an earlier session so the consumer starts with fresh audio.
        mAVChannel.AudioFrameQueue.removeAll();
        if (bIsRunning && mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            if(mAVChannel.getIOCtrlQueue()!= null)
                mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
        }
        // The loop ends once the channel's threadRecvAudio field refers to another thread, even
        // without stopThread.
        while(bIsRunning && this==mAVChannel.threadRecvAudio) {
            if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0)
            {
                nReadSize = AVAPIs.avRecvAudioData(mAVChannel.getAVIndex(), AudioFrameBuf, AudioFrameBuf.length, AudioFrameInfo, AudioFrameInfo.length, outFrmInfoBufSize);
                if (nReadSize > 0) {
                    // Example: three 320-byte frames after the reset add 960 to AudioBPS.
                    mAVChannel.AudioBPS += nReadSize;
                    mCamera.receivedAudioFrames++;
                    byte[] FrameData = new byte[nReadSize];
                    System.arraycopy(AudioFrameBuf, 0, FrameData, 0, nReadSize);

                    AVFrame avFrame = new AVFrame(outFrmInfoBufSize[0], (byte) 0, AudioFrameInfo, FrameData, nReadSize);

                    // If the queue is removed while the thread runs, the loop breaks and the stop
                    // request below is still sent.
                    if (mAVChannel.AudioFrameQueue==null) {
                        break;
                    }
                    if (avFrame.frmData==null || avFrame.frmData.length <= 0) {
                        continue;
                    }

                    // Listeners get the shared 24-byte info buffer, which the next read
                    // overwrites, while the frame data is a fresh copy.
                    if (mAVChannel.isOutputAudioData()) {
                        for (int i = 0; i < mCamera.getmSimpleKYSDKListeners().size() && i < mCamera.getmSimpleKYSDKListeners().size(); i++) {
                            mCamera.getmSimpleKYSDKListeners().get(i).TK_ReceiveAudioData(mCamera, mAVChannel.getChannel(), AudioFrameInfo, FrameData);
                        }
                    }
                    mAVChannel.AudioFrameQueue.addLast(avFrame);
                } else if (nReadSize == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                    // A lost frame is skipped and reading continues at once.
                    LogUtils.E(TAG_DEBUG, "avRecvAudioData returns AV_ER_LOSED_THIS_FRAME");
                    continue;
                } else if (nReadSize == AVAPIs.AV_ER_DATA_NOREADY) {
                    try {
                        // No data yet: a 4 ms pause before the next poll.
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other errors back off 33 ms and retry; the loop keeps running.
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtils.E(TAG_DEBUG, "avRecvAudioData returns " + nReadSize);
                }
            }
        }
        if (mAVChannel.getIOCtrlQueue() != null) {
            mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
        }
        // Resets the camera's decode audio time on every exit that reaches this point.
        mCamera.setmDecAudioTime(0);
        LogUtils.I(TAG,"===ThreadRecvAudio exit===");
    }

    public void setListening(boolean isListening) {
        mIsListening = isListening;
    }

    /**
     * Only clears the flag; the thread stops after its current read or sleep.
     */
    public void stopThread() {
        bIsRunning = false;
    }
}
