/*
 * Runs a loop that takes frames from the channel's video frame queue, decodes them in software
 * through an FFmpeg instance, and passes the results to the camera's listeners, a snapshot hook
 * and local recording. The loop keeps running while bIsRunning is set and the channel still names
 * this object as its decode thread; stopThread clears the flag and wakes the idle wait. Playback
 * is paced against the queue backlog and the audio track's buffered time, and the thread switches
 * into a P-frame dropping state when the backlog grows too large. Pieces of split frames with
 * codec id 79 are gathered until an END marker arrives and are then decoded as one buffer. On exit
 * it releases the surface, stops the recorder and decoder, and clears the channel's view and
 * decoded size.
 */
package com.tutk.IOTC;

import android.view.Surface;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.ffmpeg.FFmpeg;
import com.tutk.utils.LogUtils;
import com.tutk.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance serves one AVChannel of one Camera, and its run method works until stopThread is
 * called or the channel assigns another decode thread.
 */
public class ThreadDecodeVideo extends Thread {

    private final String TAG_DEBUG = "Debug_" + "ThreadDecodeVideo" + ThreadDecodeVideo.class.getSimpleName();
    private final String TAG = "IOTCamera_ThreadDecodeVideo";

    /**
     * Values for callBackType, which are also passed unchanged to ffmpeg.enableDecodeCallback to
     * choose the decoder's output format.
     */
    public static final int CALL_BACK_NULL = 0;//不回调
    public static final int CALL_BACK_YUV = 1;//YUV格式回调
    public static final int CALL_BACK_RGB_8888 = 2;//RGB8888格式回调
    public static final int CALL_BACK_RGB_565 = 3;//RGB565格式回调
    private int callBackType = CALL_BACK_NULL;//YUV/RGB565/RGB8888/不回调

    /**
     * Lock used only for the short idle wait in run and for the wake-up in stopThread.
     */
    private final Object m_ThreadDecodeVideo = new Object();
    private boolean bIsRunning = false;
    private boolean mDecDropPframe = false;
    private boolean decodeMJPEGWithMerge;
    private int lastFrameTimeStamp = 0;
    private long lastSystemTime = 0;

    private Camera.DropState mDropState = Camera.DropState.DEFAULT;
    private Camera mCamera = null;
    private AVChannel mAVChannel = null;

    public ThreadDecodeVideo (AVChannel avChannel, Camera camera) {
        mAVChannel = avChannel;
        mCamera = camera;
    }

    /**
     * Merge state for frames with codec id 79: pieces are gathered in mergeFrameDataList, their
     * total size in mergeLength, and the joined bytes in mergeFrameData until they are decoded.
     */
    private byte[] mergeFrameData = null;
    private int mergeLength = 0;
    /**
     * Compared with the first and last two bytes of each codec 79 frame, as lowercase hex, to tell
     * whole frames from pieces.
     */
    private String HEAD = "ffd8";
    private String END = "ffd9";
    private List<byte[]> mergeFrameDataList = new ArrayList<>();

    @Override
    public void run() {
       LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + ",===ThreadSoftwareDecodeVideo start=== " + mAVChannel.getChannel());
       if (mCamera == null) {
           LogUtils.E(TAG, "AVChannel:" + mAVChannel.getChannel() + "===ThreadSoftwareDecodeVideo mCamera==null exit===");
            return;
        }
        System.gc();
        // Only the last listener in each camera list is kept, because each loop below overwrites
        // the variable, so with three YUV listeners only the third receives frames.
        InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener = null;//软解回调监听
        InterfaceCtrl.OnDecoderRgbListener onDecoderRgbListener = null;//RGB监听
        if (mCamera != null) {
            for (int i = 0; i < mCamera.getOnDecoderYuvListeners().size(); i++) {
                onDecoderYuvListener = mCamera.getOnDecoderYuvListeners().get(i);
                LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + "---软解 onDecoderYuvListener---" + onDecoderYuvListener);
            }
        }

        if (mCamera != null) {
            for (int i = 0; i < mCamera.getOnDecoderRgbListeners().size(); i++) {
                onDecoderRgbListener = mCamera.getOnDecoderRgbListeners().get(i);
                LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + "---软解 onDecoderRgbListener---" + onDecoderRgbListener);
            }
        }
        // Resets the displayed-frame counter, the last timestamp and the channel FPS count so that
        // counts start from zero for this run.
        mCamera.setnDispFrmPreSec(0);
        lastFrameTimeStamp = 0;
        mAVChannel.VideoFPS = 0;
        bIsRunning = true;

        FFmpeg ffmpeg = new FFmpeg();
        int data [] = new int[2];

        // The formatter is set up here but is not used later in this method.
        SimpleDateFormat timestampFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss|SSS");
        timestampFormat.setTimeZone(TimeZone.getDefault());
        // Starts at zero, so the first decoded frame already finds more than 60000 ms elapsed and
        // resets the per-second counters at once.
        long beforeTime = 0;//每60秒重置帧计数
        Surface surface = null;
        int videoFramePlayInterval = 0;//音视频同步用
        int mThreadSleepDelay = 0;//上一帧超出的处理时间

        // Also requires this object to still be the channel's threadDecVideo, so a newly assigned
        // decode thread makes this one exit after its current step.
        while (bIsRunning && this == mAVChannel.threadDecVideo) {

            AVFrame avFrame = null;
            byte[] pFrameBuffer = null;
            byte[] rgbFrameBuffer = null;

            // The count is read before removeHead, so it includes the frame about to be taken, and
            // it feeds the backlog time below.
            int cacheSize = mAVChannel != null && mAVChannel.VideoFrameQueue != null ? mAVChannel.VideoFrameQueue.getCount() : 0;
            if (cacheSize > 0) {
                avFrame = mAVChannel.VideoFrameQueue.removeHead();

                if (avFrame == null) {
                    continue;
                }

                int frameSize = avFrame.getFrmSize();

                // Skipped frames are still reported to both decode listeners, with the flags that
                // mark them as not decoded and dropped.
                if (mDropState == Camera.DropState.START) {//丢P帧
                    boolean isIFrame = avFrame.isIFrame();
                    if (!isIFrame && avFrame.getCodecId() != 79) {//判断是否是I帧，不是I帧不解码直接跳过
                        if (mCamera.getOnDecodeListener() != null)
                            mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), (int)avFrame.getFrmNo(),
                                    avFrame.getTimeStamp(), false, true, isIFrame, true);
                        if (mCamera.getSimpleOnDecodeListener() != null)
                            mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), (int)avFrame.getFrmNo(),
                                    avFrame.getTimeStamp(), false, true, isIFrame, true);
                        continue;
                    }
                }

                // At 25 fps each frame plays for 1000 / 25 = 40 ms; when fps is 0 the interval
                // from the previous frame, or 0 at start, stays in use.
                int fps = mAVChannel.VideoAllFPS;
                if (fps != 0) {
                    videoFramePlayInterval = 1000 / fps;//每帧的播放时间
                }
                int frameTotalTime = videoFramePlayInterval * cacheSize;//总缓存
                int audioWriteBacklogWhenStart = mCamera.getmAudioTrack() != null ? mCamera.getmAudioTrack().getAudioBuffTime() : 0;
                // Example: 40 ms interval, 10 queued frames (400 ms) and no audio backlog give
                // 1000 + 0 - 400 - 40 = 560 ms; with 40 queued frames it is 1000 - 1600 - 40 =
                // -640.
                int mThreadSleepDelay0 = 1000 + audioWriteBacklogWhenStart - frameTotalTime - videoFramePlayInterval;//当前帧同步时间
                if (mThreadSleepDelay0 < 0 && !avFrame.isIFrame() && frameTotalTime > 1500) {//存在慢同步，并且缓存时间大于1.5s时丢P帧
                    mDropState = Camera.DropState.START;
                    LogUtils.I(TAG_DEBUG, "AVChannel:" + mAVChannel.getChannel() + " ,每帧同步时间小于0，并且是P帧，视频缓存总时间大于1.5秒，就触发丢帧机制");
                    continue;
                } else {
                    mDropState = Camera.DropState.DEFAULT;
                }

                // The decoder is (re)started only here or in the no-monitor branch, using the
                // codec id of the current frame, so frames before either point are decoded without
                // a start.
                if (mAVChannel.getmTextureView() != null && mAVChannel.getmTextureView().getSurfaceTexture() != null && mAVChannel.ismIsChanged()) {//切换surface
                    mAVChannel.setmIsChanged(false);
                    if (surface != null) {
                        ffmpeg.stopDecode();//停止解码
                        surface.release();
                    }
                    ffmpeg.startDecode(avFrame.getCodecId());//开始解码
                    LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + ",---开始解码--- CodecId:" + (int) avFrame.getCodecId());
                    surface = new Surface(mAVChannel.getmTextureView().getSurfaceTexture());
                    // A YUV listener with YUV type gets a callback and no display surface; an RGB
                    // listener gets a 565 callback only or an 8888 callback plus the surface; any
                    // other RGB type sets nothing; without these listeners the decoder draws
                    // straight to the surface.
                    if (onDecoderYuvListener != null && callBackType == CALL_BACK_YUV) {//YUV回调
                        ffmpeg.enableDecodeCallback(CALL_BACK_YUV);
                    } else if (onDecoderRgbListener != null) {//RGB回调
                        if (callBackType == CALL_BACK_RGB_565) {
                            ffmpeg.enableDecodeCallback(CALL_BACK_RGB_565);
                        } else if (callBackType == CALL_BACK_RGB_8888) {
                            ffmpeg.enableDecodeCallback(CALL_BACK_RGB_8888);
                            ffmpeg.setDisplaySurface(surface);
                        }
                    } else {
                        ffmpeg.setDisplaySurface(surface);
                    }
                }

                // Decoding without a view: the flag is cleared so the decoder is started once,
                // with output only through the chosen callback type.
                if (mCamera.getNoMonitorFlag()) {//未监听模式
                    mCamera.setNoMonitorFlag(false);
                    ffmpeg.startDecode(avFrame.getCodecId());//开始解码
                    ffmpeg.enableDecodeCallback(callBackType);
                    LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + ",--开始解码 No Monitor--");
                }

                // substring(0, 4) and the last four hex digits hold the first and last two bytes
                // of the frame data.
                if (avFrame.getCodecId() == 79) {
                    String hexStr = StringUtils.bytesToHex(avFrame.frmData);
                    String hexHead = hexStr.substring(0, 4);
                    String hexEnd = hexStr.substring(hexStr.length() - 4);
                    LogUtils.I(TAG, "no = " + avFrame.getFrmNo() + ", head = " + hexHead + ", end = " + hexEnd + ", size = " + avFrame.getFrmSize());
                    // A piece with both markers is a whole frame and is decoded directly; a HEAD
                    // piece discards any unfinished group and starts a new one.
                    if (HEAD.equals(hexHead) && END.equals(hexEnd)) {
                        decodeMJPEGWithMerge = false;
                    } else {
                        decodeMJPEGWithMerge = true;
                        if (HEAD.equals(hexHead)) {//分包开头，等待后续分包
                            mergeFrameDataList.clear();
                            mergeLength = 0;
                            mergeFrameDataList.add(avFrame.frmData);
                            mergeLength += avFrame.frmData.length;
                            continue;
                        }
                        if (END.equals(hexEnd)) {
                            mergeFrameDataList.add(avFrame.frmData);
                            mergeLength += avFrame.frmData.length;
                        } else {//分包中间，等待后续分包
                            mergeFrameDataList.add(avFrame.frmData);
                            mergeLength += avFrame.frmData.length;
                            continue;
                        }
                        // A piece with neither marker is added to the list and waits for more
                        // input. Once the END piece arrives, the gathered group is joined and decoded.
                        if (mergeFrameDataList.size() > 0 && mergeLength > 0) {
                            // Example: pieces of 1000, 1000 and 500 bytes give mergeLength 2500
                            // and are copied at offsets 0, 1000 and 2000.
                            mergeFrameData = new byte[mergeLength];
                            int offset = 0;
                            for (int i = 0; i < mergeFrameDataList.size(); i++) {
                                byte[] chunk = mergeFrameDataList.get(i);
                                System.arraycopy(chunk, 0, mergeFrameData, offset, chunk.length);
                                offset += chunk.length;
                            }
                        }
                    }
                }

                // Frames of size zero skip decoding, listeners and recording, and only have their
                // data cleared below.
                if (frameSize > 0) {
                    long mTime = System.currentTimeMillis();
                    // The merged buffer is decoded once and then the list, buffer and length are
                    // reset, so the next HEAD piece starts an empty group.
                    if (decodeMJPEGWithMerge && mergeFrameData != null && mergeFrameData.length > 0) {
                        pFrameBuffer = ffmpeg.decodeFrame(mergeFrameData, mergeFrameData.length, data);//解码
                        mergeFrameDataList.clear();
                        mergeFrameData = null;
                        mergeLength = 0;
                    } else {
                        byte[] frameBuffer = avFrame.frmData;
                        pFrameBuffer = ffmpeg.decodeFrame(frameBuffer, frameBuffer.length, data);//解码
                    }

                    // The decoder writes the width into data[0] and the height into data[1]; a
                    // zero width marks the frame as not decoded for the listeners and for the
                    // branch below.
                    mAVChannel.mVideoWith = data[0];
                    mAVChannel.mVideoHeight = data[1];

                    if (mCamera.getOnDecodeListener() != null) {
                        mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), (int)avFrame.getFrmNo(),
                                avFrame.getTimeStamp(), mAVChannel.mVideoWith > 0, false, avFrame.isIFrame(), true);
                    }
                    if (mCamera.getSimpleOnDecodeListener() != null) {
                        mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), (int)avFrame.getFrmNo(),
                                avFrame.getTimeStamp(), mAVChannel.mVideoWith > 0, false, avFrame.isIFrame(), true);
                    }

                    LogUtils.I(TAG_DEBUG, "AVChannel:" + mAVChannel.getChannel() + ",解码宽 = " + mAVChannel.mVideoWith + ", 高 = " + mAVChannel.mVideoHeight);

                    if (mAVChannel.mVideoWith > 0 && mAVChannel.mVideoHeight > 0) {//解码正常
                        // An RGB frame is fetched only for the no-callback and RGB8888 types; the
                        // RGB8888 listener call below sends this buffer, while the other types use
                        // the decodeFrame result.
                        if (callBackType == CALL_BACK_NULL || callBackType == CALL_BACK_RGB_8888)//消息回调
                            rgbFrameBuffer = ffmpeg.renderFrame(null, null, null, 0, 0, true);

                        // The request flag is cleared whether or not hardSnapshot succeeds, so
                        // each request gets one attempt and only a success notifies the camera
                        // listeners.
                        if (mAVChannel.isSnapshot && mAVChannel.mIHardSnapshot != null) {
                            boolean b = mAVChannel.mIHardSnapshot.hardSnapshot(mAVChannel.snapPath, 1200000L, mAVChannel.mVideoWith, mAVChannel.mVideoHeight);
                            LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel() + ",软解截图  getSimpleCameraListener:" + (mCamera.getSimpleCameraListener() == null) + "    OnSnapshotComplete()   b:" + b
                                    + ",   mVideoWith:" + mAVChannel.mVideoWith + "    mVideoHeight:" + mAVChannel.mVideoHeight);
                            if (b) {
                                if (mCamera.getmCameraListener() != null) {
                                    mCamera.getmCameraListener().OnSnapshotComplete();
                                }
                                if (mCamera.getSimpleCameraListener() != null) {
                                    mCamera.getSimpleCameraListener().OnSnapshotComplete();
                                }
                            }
                            mAVChannel.isSnapshot = false;
                        }

                        if (avFrame != null) {
                            mTime = System.currentTimeMillis() - mTime;//mTime 数据处理时间
                            // Work that finished within 32 ms may wait; slower work saves its
                            // excess in mThreadSleepDelay, for example 45 ms leaves 13 ms, which
                            // is taken off the next wait when fps is known.
                            if (mTime <= 32L) {
                                if (mThreadSleepDelay0 > 0) {//快同步 - 等待
                                    int sleepTime;
                                    if (mAVChannel.VideoAllFPS == 0) {
                                        sleepTime = mThreadSleepDelay0 - (int) mTime;
                                    } else {
                                        // Example: 560 ms spread over 25 fps gives 22 ms, less 5
                                        // ms of work and 13 ms of excess leaves a 4 ms sleep.
                                        sleepTime = mThreadSleepDelay0 / mAVChannel.VideoAllFPS - (int) mTime - mThreadSleepDelay;
                                        mThreadSleepDelay = 0;
                                    }
                                    // The wait is clamped to between zero and one frame interval;
                                    // with an interval of 0 any positive wait becomes 0.
                                    if (sleepTime < 0) {//在数据处理时间内完成了
                                        sleepTime = 0;
                                    } else if (sleepTime > videoFramePlayInterval) {//超快，延迟一帧时间
                                        sleepTime = videoFramePlayInterval;
                                    }
                                    try {
                                        Thread.sleep(sleepTime);//数据处理完毕后暂停
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }  else {//慢同步直接刷新
                                mThreadSleepDelay = (int) mTime - 32;
                            }
                            lastSystemTime = System.currentTimeMillis();
                            lastFrameTimeStamp = avFrame.getTimeStamp();
                        }

                        // Counters shared with the camera: channel FPS, total flow frames, frames
                        // shown this period, and all decoded frames.
                        mAVChannel.VideoFPS++;
                        mCamera.setnFlowTotalFPSCount(mCamera.getnFlowTotalFPSCount()+1);
                        mCamera.setnDispFrmPreSec(mCamera.getnDispFrmPreSec()+1);
                        mCamera.decodedVideoFrames++;
                        // Each listener list is locked while it is walked, so registration from
                        // other threads that locks the same list has to wait for the loop.
                        synchronized (mCamera.getmIOTCListeners()) {
                            for (int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
                                mCamera.getmIOTCListeners().get(i).receiveFrameData(mCamera, mAVChannel.getChannel(), mAVChannel.mVideoWith, mAVChannel.mVideoHeight, avFrame.isIFrame());
                            }
                        }
                        synchronized (mCamera.getSimpleIRegisterIOTCListeners()) {
                            for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                                mCamera.getSimpleIRegisterIOTCListeners().get(i).receiveFrameData(mCamera, mAVChannel.getChannel(), mAVChannel.mVideoWith, mAVChannel.mVideoHeight, avFrame.isIFrame());
                            }
                        }
                        synchronized (mCamera.getmVideoDataListeners()) {
                            for (int i = 0; i < mCamera.getmVideoDataListeners().size(); i++) {
                                // Video data listeners get both the original compressed bytes and
                                // the decoder output for the frame.
                                mCamera.getmVideoDataListeners().get(i).onReceiveVideoData(mCamera, mAVChannel.getChannel(), avFrame.frmData, pFrameBuffer, avFrame.getTimeStamp(), avFrame.isIFrame());
                            }
                        }
                        synchronized (mCamera.getSimpleIRegisterVideoDataListeners()) {
                            for (int i = 0; i < mCamera.getSimpleIRegisterVideoDataListeners().size(); i++) {
                                mCamera.getSimpleIRegisterVideoDataListeners().get(i).onReceiveVideoData(mCamera, mAVChannel.getChannel(), avFrame.frmData, pFrameBuffer, avFrame.getTimeStamp(), avFrame.isIFrame());
                            }
                        }

                        if (mCamera.getmSimpleKYSDKListeners().size() > 0) {
                            for (int i = 0; i < mCamera.getmSimpleKYSDKListeners().size() && i < mCamera.getmSimpleKYSDKListeners().size(); i++) {
                                mCamera.getmSimpleKYSDKListeners().get(i).TK_UpdateDecodedSuccess(mCamera, mAVChannel.getChannel(), avFrame.isIFrame(), false, true);
                            }
                        }

                        // The YUV listener gets the decodeFrame output whenever it is set,
                        // whatever callBackType is.
                        if (onDecoderYuvListener != null) {//软解回调YUV
                            onDecoderYuvListener.outputDecodeVideoYUVData(mCamera, pFrameBuffer, mAVChannel.mVideoWith, mAVChannel.mVideoHeight, avFrame.getTimeStamp(), mAVChannel.getChannel());
                        }

                        if (onDecoderRgbListener != null) {//软解回调rgb
                            if (callBackType == CALL_BACK_RGB_565) {
                                onDecoderRgbListener.outputDecodeVideoRGBData(mCamera, pFrameBuffer, mAVChannel.mVideoWith, mAVChannel.mVideoHeight, avFrame.getTimeStamp(), mAVChannel.getChannel(), true);//rgb565 callback
                            } else if (callBackType == CALL_BACK_RGB_8888) {
                                onDecoderRgbListener.outputDecodeVideoRGBData(mCamera, rgbFrameBuffer, mAVChannel.mVideoWith, mAVChannel.mVideoHeight, avFrame.getTimeStamp(), mAVChannel.getChannel(), true);//rgb888 callback
                            }
                        }

                        long afterTime = System.currentTimeMillis();
                        // About once a minute the camera's received and displayed per-second
                        // counts go back to zero.
                        if (afterTime - beforeTime > 60000L) {
                            mCamera.setnRecvFrmPreSec(0);
                            mCamera.setnDispFrmPreSec(0);
                            beforeTime = afterTime;
                        }
                    } else {
                        // A frame with no decoded size is reported to the KY listeners with a
                        // failed result.
                        if (mCamera.getmSimpleKYSDKListeners().size() > 0) {
                            for (int i = 0; i < mCamera.getmSimpleKYSDKListeners().size() && i < mCamera.getmSimpleKYSDKListeners().size(); i++) {
                                mCamera.getmSimpleKYSDKListeners().get(i).TK_UpdateDecodedSuccess(mCamera, mAVChannel.getChannel(), avFrame.isIFrame(), false, false);
                            }
                        }
                    }

                    if (mCamera.getmLocalRecording(mAVChannel.getChannel()) != null) {
                        if (mCamera.getmLocalRecording(mAVChannel.getChannel()).isRecording()) {
                            // For codec ids 79, 76, 81 and 82 the recording is encoded from
                            // decoder output; other codecs store the original compressed data with
                            // frameSize.
                            if (avFrame.getCodecId() == 79 || avFrame.getCodecId() == 76 || avFrame.getCodecId() == 81 || avFrame.getCodecId() == 82) {//从jni层拿数据编码保存
                                // The first frame during recording only starts the encoder and is
                                // not itself stored, and later frames are stored only when
                                // decoding returned a buffer.
                                if (!mCamera.getmLocalRecording(mAVChannel.getChannel()).isInitEncode()) {//第一次进入编码
                                    boolean isInitEncoder = ffmpeg.startRecorder(true);
                                    mCamera.getmLocalRecording(mAVChannel.getChannel()).setInitEncode(isInitEncoder);
                                } else if (pFrameBuffer != null) {
                                    if (avFrame.getCodecId() == 79) {
                                        // Frames with codec id 79 are always marked as key frames
                                        // for the recording.
                                        mCamera.getmLocalRecording(mAVChannel.getChannel()).recordVideoFrame(pFrameBuffer, pFrameBuffer.length, true);
                                    } else {
                                        mCamera.getmLocalRecording(mAVChannel.getChannel()).recordVideoFrame(pFrameBuffer, pFrameBuffer.length, avFrame.isIFrame());
                                    }
                                }
                            } else {
                                mCamera.getmLocalRecording(mAVChannel.getChannel()).recordVideoFrame(avFrame.frmData, frameSize, avFrame.isIFrame());
                            }
                        } else {
                            if (avFrame.getCodecId() == 79 || avFrame.getCodecId() == 76 || avFrame.getCodecId() == 81 || avFrame.getCodecId() == 82) {//从jni层拿数据编码保存
                                // When recording has stopped, the encoder is closed once and the
                                // init flag is set to the opposite of the close result.
                                if (mCamera.getmLocalRecording(mAVChannel.getChannel()).isInitEncode()) {
                                    boolean isInitEncoder = ffmpeg.startRecorder(false);//关闭编码
                                    mCamera.getmLocalRecording(mAVChannel.getChannel()).setInitEncode(!isInitEncoder);
                                }
                            }
                        }
                    }
                }

                // Releases this frame's data reference once it has been decoded, passed on and
                // recorded.
                if (avFrame != null) avFrame.frmData = null;

            } else {
                // An empty queue turns a READY drop state into START, so dropping begins when
                // frames come in again.
                if (mDropState == Camera.DropState.READY ) {
                    mDropState = Camera.DropState.START;
                }
                try {
                    synchronized (m_ThreadDecodeVideo) {
                        // Waits at most 4 ms for new frames; stopThread's notify ends the wait
                        // early so the loop can see the cleared flag.
                        m_ThreadDecodeVideo.wait(4L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Teardown after the loop: resources are released and the channel's view and decoded size
        // are reset, so a later decode thread starts from a clean channel.
        if (surface != null) surface.release();

        if (mCamera.getmLocalRecording(mAVChannel.getChannel()) != null) {
            if (mCamera.getmLocalRecording(mAVChannel.getChannel()).isInitEncode()) {
                mCamera.getmLocalRecording(mAVChannel.getChannel()).setInitEncode(false);
            }
        }

        // The recorder is stopped before the decoder, even when no recording was started.
        ffmpeg.startRecorder(false);//停止编码
        ffmpeg.stopDecode();//停止解码

        mAVChannel.setmTextureView(null);
        mAVChannel.mVideoWith = 0;
        mAVChannel.mVideoHeight = 0;

        System.gc();
        LogUtils.I(TAG, "AVChannel:" + mAVChannel.getChannel()  + ",===ThreadSoftwareDecodeVideo exit=== " + mAVChannel.getChannel());
    }

    /**
     * Read when the decoder is configured and on each frame, so a change after the decoder has
     * started affects only the per-frame RGB and render choices until the surface changes again.
     */
    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    /**
     * Clears the run flag first and then wakes the idle wait, so a waiting loop ends within one
     * pass; a thread busy decoding finishes its current frame first.
     */
    public void stopThread() {
        bIsRunning = false;
        synchronized (m_ThreadDecodeVideo) {
            m_ThreadDecodeVideo.notify();
        }
    }
}
