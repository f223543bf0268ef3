/*
 * Receives audio frames from a camera's AV channel and passes each one straight to the camera's
 * registered video-data listeners, with no queue in between. The run method first waits until the
 * camera has a valid session and the channel has a valid AV index. It then clears the channel's
 * audio buffer and queues an audio-start IO control. It polls avRecvAudioData until stopped or
 * replaced, and finally queues an audio-stop request and resets the camera's decode audio time.
 * stopThread only clears the running flag, so shutdown happens on a later loop pass.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

public class ThreadOnlyRecvAudioData extends Thread {

    private final String TAG = "IOTCamera_ThreadOnlyRecvAudioData";
    /**
     * Capacity in bytes passed to avRecvAudioData; one read returns at most this many payload
     * bytes.
     */
    private final int MAX_BUF_SIZE = 1280;
    private int nReadSize = 0;

    private boolean bIsRunning = false;

    private boolean mIsListening = false;

    private AVChannel mAVChannel = null;
    private Camera mCamera = null;

    public ThreadOnlyRecvAudioData(AVChannel avChannel,Camera camera) {
        this.mAVChannel = avChannel;
        this.mCamera = camera;
    }

    public void run() {
        LogUtils.I(TAG,"=====ThreadOnlyRecvAudioData   start ===");
        if(mCamera==null)
        {
            LogUtils.E(TAG,"===ThreadOnlyRecvAudioData   mCamera==null     exit------------------");
            return;
        }

        bIsRunning = true;
        // Waits in 100 ms slices, so the connection state is re-checked even if nobody notifies
        // the wait object; stopThread also ends this wait.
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

        // Resets the channel byte counter; this loop never adds to it afterwards.
        mAVChannel.AudioBPS = 0;
        byte[] AudioFrameBuf = new byte[MAX_BUF_SIZE];
        byte[] AudioFrameInfo = new byte[24];
        // Single-element out-parameter filled by each read; its value becomes the AVFrame's first
        // argument and is handed to listeners.
        int[] outFrmInfoBufSize = new int[1];

        // Drops audio already buffered on the channel so delivery starts from current data;
        // skipped if stopThread ended the wait before connecting.
        if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            AVAPIs.avClientCleanAudioBuf(mAVChannel.getAVIndex());
        }
        if (mAVChannel == null) {
            LogUtils.I(TAG,"mAVChannel.AudioFrameQueue==null   so===ThreadRecvAudio exit===");
            return;
        }
        // The start request needs the thread still running and connected, while the stop request
        // at the end is queued whenever the IO control queue exists.
        if (bIsRunning && mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            if(mAVChannel.getIOCtrlQueue()!= null)
                mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
        }
        // The identity check ends this instance once the channel's threadOnlyRecvAudioData field
        // points elsewhere, even without stopThread.
        while(bIsRunning && this==mAVChannel.threadOnlyRecvAudioData) {
            if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0)
            {
                // A positive result is the payload length; negative results are error codes
                // handled in the branches below.
                nReadSize = AVAPIs.avRecvAudioData(mAVChannel.getAVIndex(), AudioFrameBuf, AudioFrameBuf.length, AudioFrameInfo, AudioFrameInfo.length, outFrmInfoBufSize);
                if (nReadSize > 0) {
                    // Copies out of the reused buffer so each delivered array keeps its contents
                    // after the next read.
                    byte[] FrameData = new byte[nReadSize];
                    System.arraycopy(AudioFrameBuf, 0, FrameData, 0, nReadSize);

                    AVFrame avFrame = new AVFrame(outFrmInfoBufSize[0], (byte) 0, AudioFrameInfo, FrameData, nReadSize);
                    /* 调用回调接口返回数据 */
                    LogUtils.I("eddie", "=====avRecvAudioData   AVFrame ==    FrmNo:" + avFrame.getFrmNo() + "  TimeStamp:" + avFrame.getTimeStamp());
                    if (avFrame.frmData==null || avFrame.frmData.length <= 0) {
                        LogUtils.I(TAG,"avRecvAudioData frame.frmData==null  || frame.frmData.length <= 0");
                        continue;
                    }

                    // Holding each list's lock during dispatch makes code that also synchronizes
                    // on that list wait until every listener has been called.
                    synchronized (mCamera.getmVideoDataListeners()) {
                        for(int i = 0; i < mCamera.getmVideoDataListeners().size(); i++){
                            mCamera.getmVideoDataListeners().get(i).onRecvAudioData(mCamera, mAVChannel.getChannel(), outFrmInfoBufSize[0], avFrame.getTimeStamp(),FrameData);
                        }
                    }
                    synchronized (mCamera.getSimpleIRegisterVideoDataListeners()) {
                        for(int i = 0;  i <mCamera.getSimpleIRegisterVideoDataListeners().size(); i++){
                            mCamera.getSimpleIRegisterVideoDataListeners().get(i).onRecvAudioData(mCamera, mAVChannel.getChannel(), outFrmInfoBufSize[0], avFrame.getTimeStamp(),FrameData);
                        }
                    }
                } else if (nReadSize == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                    // A lost frame is skipped and the next read follows immediately, without a
                    // pause.
                    LogUtils.I(TAG,"avRecvAudioData returns AV_ER_LOSED_THIS_FRAME");
                    continue;
                } else if (nReadSize == AVAPIs.AV_ER_DATA_NOREADY) {
                    // No data yet: a 4 ms pause before polling again.
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other error waits 33 ms and retries; errors never end the loop.
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtils.I(TAG,"avRecvAudioData returns " + nReadSize);
                }
            }
        }
        if (mAVChannel.getIOCtrlQueue() != null) {
            mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
        }
        mCamera.setmDecAudioTime(0);
        LogUtils.I(TAG,"===ThreadOnlyRecvAudioData exit===");
    }

    public void setListening(boolean isListening) {
        mIsListening = isListening;
    }

    /**
     * Only clears the flag; the thread finishes after its current read or sleep returns.
     */
    public void stopThread() {
        bIsRunning = false;
    }
}
