package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

/**
 * Receives the video frames of one channel without decoding or queueing them: each frame goes to
 * the KY SDK listeners (TK_ReceiveFrameData) and the video-data listeners (onRecvVideoFrame).
 * Used when the app only wants the raw stream, e.g. for downloads.
 */
public class ThreadOnlyRecvVideoFrame extends Thread {
    private final String TAG = "IOTCamera_ThreadOnlyRecvVideoFrame";
    private static final int MAX_BUF_SIZE = 3 * 1024 * 1024;

    private final AVChannel mAVChannel;
    private final Camera mCamera;
    private final boolean mCleanBuf;
    private final Object mWaitObject = new Object();
    private volatile boolean bIsRunning = false;

    public ThreadOnlyRecvVideoFrame(AVChannel avChannel, boolean cleanBuf, Camera camera) {
        mAVChannel = avChannel;
        mCleanBuf = cleanBuf;
        mCamera = camera;
    }

    @Override
    public void run() {
        bIsRunning = true;
        LogUtils.I(TAG, "===ThreadOnlyRecvVideoFrame start=== channel = " + mAVChannel.getChannel());
        while (bIsRunning && (mCamera.getmSID() < 0 || mAVChannel.getAVIndex() < 0)) {
            try {
                synchronized (mWaitObject) {
                    mWaitObject.wait(100);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        if (!bIsRunning) {
            return;
        }
        if (mCleanBuf) {
            AVAPIs.avClientCleanVideoBuf(mAVChannel.getAVIndex());
        }
        mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START,
                AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));

        byte[] videoBuffer = new byte[MAX_BUF_SIZE];
        byte[] frameInfo = new byte[24];
        int[] outBufSize = new int[1];
        int[] outFrameSize = new int[1];
        int[] outFrameInfoSize = new int[1];
        int[] frameNumber = new int[1];
        while (bIsRunning && mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            int ret = AVAPIs.avRecvFrameData2(mAVChannel.getAVIndex(), videoBuffer, videoBuffer.length, outBufSize,
                    outFrameSize, frameInfo, frameInfo.length, outFrameInfoSize, frameNumber);
            if (ret < 0) {
                if (ret != AVAPIs.AV_ER_DATA_NOREADY) {
                    LogUtils.E(TAG, "avRecvFrameData2 returns " + ret);
                }
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            byte[] data = new byte[ret];
            System.arraycopy(videoBuffer, 0, data, 0, ret);
            byte[] info = new byte[outFrameInfoSize[0] > 0 ? outFrameInfoSize[0] : frameInfo.length];
            System.arraycopy(frameInfo, 0, info, 0, Math.min(info.length, frameInfo.length));
            mAVChannel.VideoBPS += ret;
            mAVChannel.videoFrmCount++;
            AVFrame frame = new AVFrame(frameNumber[0], (byte) 0, info, data, ret);
            mAVChannel.mVideoCodec = frame.getCodecId();

            synchronized (mCamera.getmSimpleKYSDKListeners()) {
                for (int i = 0; i < mCamera.getmSimpleKYSDKListeners().size(); i++) {
                    InterfaceCtrl.SimpleKYSDKListener listener = mCamera.getmSimpleKYSDKListeners().get(i);
                    listener.TK_ReceiveFrameData(mCamera, mAVChannel.getChannel(), info, data);
                }
            }
            synchronized (mCamera.getmVideoDataListeners()) {
                for (int i = 0; i < mCamera.getmVideoDataListeners().size(); i++) {
                    mCamera.getmVideoDataListeners().get(i).onRecvVideoFrame(mCamera, mAVChannel.getChannel(),
                            frame.getCodecId(), frame.getTimeStamp(), frame.isIFrame(), data);
                }
            }
            synchronized (mCamera.getSimpleIRegisterVideoDataListeners()) {
                for (int i = 0; i < mCamera.getSimpleIRegisterVideoDataListeners().size(); i++) {
                    mCamera.getSimpleIRegisterVideoDataListeners().get(i).onRecvVideoFrame(mCamera,
                            mAVChannel.getChannel(), frame.getCodecId(), frame.getTimeStamp(), frame.isIFrame(), data);
                }
            }
        }
        if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
            mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP,
                    AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
        }
        LogUtils.I(TAG, "===ThreadOnlyRecvVideoFrame exit===");
    }

    public void stopThread() {
        bIsRunning = false;
        synchronized (mWaitObject) {
            mWaitObject.notify();
        }
    }
}
