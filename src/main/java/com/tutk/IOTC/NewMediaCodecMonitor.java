/*
 * Shows a camera's video stream on a TextureView by decoding compressed frames with MediaCodec
 * straight onto the view's surface, and adds touch panning and zooming, fling-driven PTZ commands
 * and JPEG snapshots. The Camera calls receiveFrameDataForMediaCodec for each frame. The first
 * frame for the attached channel while isSurfaceReady is true picks the MIME type and calls init,
 * which builds and starts the codec and then a DecodeThread. That thread takes frames from
 * mFrmList in order, feeds input buffers and releases output buffers to the surface. mFrmList is
 * shared between the callback and the thread and is only touched under its own lock, while init,
 * unInit and the frame callback all lock this view. attachCamera must come before frames are
 * decoded, because initChannel reads mCamera, and deattachCamera ends with unInit, which stops the
 * thread before it releases the codec.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tutk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NewMediaCodecMonitor extends TextureView implements IRegisterIOTCListener, IMonitor, GestureDetector.OnGestureListener, View.OnTouchListener, IHardSnapshot {
    final String TAG = NewMediaCodecMonitor.class.getSimpleName();
    /**
     * The codec is always configured with these fixed 1080x720 and 30 fps values; the real picture
     * size is read later from the decoder's output format.
     */
    private final int VIDEO_WIDTH = 1080;
    private final int VIDEO_HEIGHT = 720;
    private final int FRAME_RATE = 30;
    private final String VIDEOFORMAT_H264 = "video/avc";
    private final String VIDEOFORMAT_MPEG4 = "video/mp4v-es";
    private final String VIDEOFORMAT_HEVC = "video/hevc";//h265
    /**
     * Only assigned when a new codec is built, so a codec id that changes mid-stream does not
     * switch decoders until the next init.
     */
    private String mMimeType = VIDEOFORMAT_H264;
    /**
     * Unbounded FIFO of frames waiting to be decoded: the camera callback appends and the decode
     * thread removes index 0, both inside synchronized(mFrmList).
     */
    private volatile ArrayList<AVFrame> mFrmList = new ArrayList<AVFrame>();
    /*===================*
     | 接口监听
     *===================*/
    private MediaCodecListener mMediaCodecListener = null;
    private MonitorClickListener mMonitorClickListener = null;
    /**
     * Adopted lazily from the camera's own decode listener on the first frame that finds it set,
     * and never replaced once set.
     */
    private OnDecodeListener mDecodeListener = null;

    /**
     * Byte limit saveImage falls back to when the caller passes a maxByte of zero or less.
     */
    public static final long DEFAULT_BITMAP_PIXELS = 1200000;

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        mMonitorClickListener = listener;
    }

    int mMiniVideoWidth;
    int mMiniVideoHeight;
    /*===================
     | 屏幕自适应
     *===================*/
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Pointer count of the previous touch event; when it changes, onTouch resets mLastX/mLastY so
     * the pan delta does not jump.
     */
    private int lastPointerCount;
    private int lastX;
    private int lastY;
    /**
     * Centroid of all pointers at the previous event, used as the origin of the next pan delta.
     */
    private float mLastX;
    private float mLastY;
    /*===================*
     | 重要成员变量
     *===================*/
    Camera mCamera;

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /*===================*
     | 是否支持云台
     *===================*/
    private boolean mbEnablePTZ = true;

    /**
     * When false, onTouch still feeds the gesture detectors but then returns false, so no pan,
     * click or parent-intercept handling happens.
     */
    public void setPTZ(boolean enable) {
        mbEnablePTZ = enable;
    }

    /**
     * Channel this view decodes; unInit sets it to -1, so incoming frames match no channel until
     * attachCamera sets it again.
     */
    int mAvChannel;
    /**
     * The camera's AVChannel object whose number equals mAvChannel, found by initChannel; it
     * receives the decoded width and height.
     */
    private AVChannel mAVChannel = null;
    private boolean UseSPSandPPS = false;
    private DecodeThread mDecodeThread;
    /**
     * One-shot trigger: when true, the next frame for this channel builds the codec and clears it;
     * unInit sets it back to true.
     */
    boolean isSurfaceReady = false;
    /**
     * Output surface passed to MediaCodec.configure in init, so decoded frames render directly
     * into this view.
     */
    Surface mSurface;
    private MediaCodec mMediaCodec;

    /**
     * The context must be an Activity, because it is cast to read the display rotation; any other
     * Context throws ClassCastException here.
     */
    public NewMediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWeakReference = new WeakReference<Context>(context);
        mRotation = ((Activity) mWeakReference.get()).getWindowManager().getDefaultDisplay().getRotation();
        setSurfaceTextureListener(mListener);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        // The view is its own touch listener, so every touch goes through onTouch.
        setOnTouchListener(this);
    }

    /**
     * Single consumer of mFrmList: it takes one frame per pass, queues it to the codec and tries
     * once to drain one output buffer.
     */
    class DecodeThread extends Thread {
        final NewMediaCodecMonitor monitor = NewMediaCodecMonitor.this;
        /**
         * Cleared by stopDecoding; the loop only exits at its next check, so a pass already in
         * progress still finishes.
         */
        private boolean running = true;

        private DecodeThread() {
        }

        public void stopDecoding() {
            running = false;
        }

        @Override
        public synchronized void run() {
            LogUtils.I(TAG, "===start DecodeThread===");
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Baseline for the pacing wait below; every input is queued with presentation time 0,
            // so that wait only blocks if the decoder reports a later time.
            long startMs = System.currentTimeMillis();
            // Frames before the first I-frame are dropped, since the decoder cannot start from a
            // non-key frame; once set, the flag stays true for the thread's lifetime.
            boolean received_I_OR_Dframe = false;
            int mOutputBufferIndex = -1;
            int mInputBufferIndex = -1;
            int errorCount = 0;
            int interruptCount = 0;
            // Runs before the loop and needs both mCamera and mMediaCodec to be non-null.
            initChannel();
            while (running) {
                // Give-up guard: 3 input-buffer failures in a row, or 15 INFO_TRY_AGAIN_LATER
                // results without a rendered frame in between, start a MonitorUnInitThread and end
                // this loop. A successful queue resets errorCount and a rendered frame resets
                // interruptCount.
                if (errorCount == 3 || interruptCount == 15) {//防止不断调用
                    new MonitorUnInitThread(this).start();
                    break;
                }
                // Polls an empty queue every 50 ms instead of blocking.
                if (mFrmList.isEmpty()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                AVFrame frame = null;
                // Checked again under the lock, because cleanFrameQueue or unInit may empty the
                // list between the unlocked isEmpty and this remove.
                synchronized (mFrmList) {
                    if (!mFrmList.isEmpty())
                        frame = mFrmList.remove(0);
                }
                if (frame == null) {
                    continue;
                }
                if (!frame.isIFrame() && !received_I_OR_Dframe)
                    continue;
                received_I_OR_Dframe = true;
                long decodeTime = System.currentTimeMillis();
                try {
                    // Waits up to 100 ms (the argument is in microseconds) for a free input
                    // buffer; an IllegalStateException, as from a stopped codec, counts as no
                    // buffer.
                    mInputBufferIndex = mMediaCodec.dequeueInputBuffer(100000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtils.E(TAG, "IllegalStateException dequeueInputBuffer " + e.getMessage());
                    mInputBufferIndex = -1;
                }
                if (mInputBufferIndex >= 0) {
                    ByteBuffer buffer = null;
                    // Before API 21 the shared input buffer array is used and must be cleared by
                    // hand; from API 21 getInputBuffer returns a buffer ready for writing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        buffer = mMediaCodec.getInputBuffers()[mInputBufferIndex];
                        ((Buffer) buffer).clear();
                    } else {
                        buffer = mMediaCodec.getInputBuffer(mInputBufferIndex);
                    }
                    if (buffer != null) {
                        // The whole frame is copied from offset 0 and queued as one access unit.
                        buffer.put(frame.frmData, 0, frame.frmData.length);
                        try {
                            // Queued with presentation time 0 and no flags; a failure here is only
                            // logged and does not reset errorCount.
                            mMediaCodec.queueInputBuffer(mInputBufferIndex, 0, frame.frmData.length, 0, 0);
                            errorCount = 0;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            LogUtils.E(TAG, "IllegalStateException queueInputBuffer error ->" + e.toString());
                        }
                        // Gives the decoder 10 ms to produce output, but skips that wait once more
                        // than 20 frames are backed up so the queue can drain.
                        SystemClock.sleep(mFrmList.size() > 20 ? 0 : 10);
                        try {
                            // A timeout of 0 makes this a non-blocking poll, and at most one
                            // output buffer is drained per input frame.
                            mOutputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            LogUtils.E(TAG, "IllegalStateException dequeueOutputBuffer " + e.getMessage());
                            if (mMediaCodecListener != null)
                                mMediaCodecListener.Unavailable();
                            mOutputBufferIndex = -1;
                        }
                        // Reports each queued frame, with the fifth argument true only when an
                        // output buffer was obtained on this pass.
                        if (mDecodeListener != null)
                            mDecodeListener.onDecodeResult(mCamera, mAvChannel, (int) frame.getFrmNo(), frame.getTimeStamp(), mOutputBufferIndex >= 0, false, frame.isIFrame(), false);
                        if (mOutputBufferIndex >= 0) {
                            if (mMediaCodecListener != null) {
                                // Called for every output buffer obtained, not only the first one.
                                mMediaCodecListener.monitorIsReady();
                            }
                            while (info.presentationTimeUs / 1000 > System.currentTimeMillis() - startMs) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Releasing with render true sends the buffer to the surface; an empty
                            // buffer is released without drawing and is not counted.
                            boolean doRender = (info.size != 0);
                            mMediaCodec.releaseOutputBuffer(mOutputBufferIndex, doRender);
                            if (doRender && mCamera != null) mCamera.decodedVideoFrames++;
                            // Retries reading the channel size while the camera's channel still
                            // holds a width of 0.
                            if ((mAVChannel != null) && (mAVChannel.mVideoWith == 0)) {
                                initChannel();
                            }
                            System.gc();
                            interruptCount = 0;
                        } else if (mOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // ignored
                        } else if (mOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Crop keys are inclusive pixel coordinates, so width is right + 1 -
                            // left: crop-left 0 and crop-right 1279 give 1280.
                            MediaFormat format = mMediaCodec.getOutputFormat();
                            mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                            mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                            if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                                mVideoWidth = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
                            }
                            if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                                mVideoHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
                            }
                            // The supported maximum comes back as "WxH", split at the first 'x';
                            // "1920x1080" gives 1920 and 1080. A stream larger in either dimension
                            // makes the listener report Unavailable, but decoding continues.
                            String mCodecInfoStr = MediaCodecUtils.getSupportMax(mMimeType);
                            if (mCodecInfoStr != null) {
                                String maxWith = mCodecInfoStr.substring(0, mCodecInfoStr.indexOf("x"));
                                String maxHeight = mCodecInfoStr.substring(mCodecInfoStr.indexOf("x") + 1, mCodecInfoStr.length());
                                LogUtils.I(TAG, " current " + mVideoWidth + "x" + mVideoHeight + " mMimeType " + mMimeType);
                                LogUtils.I(TAG, " Max " + maxWith + "x" + maxHeight + " mMimeType " + mMimeType);
                                if ((Integer.parseInt(maxWith) < mVideoWidth) || (Integer.parseInt(maxHeight) < mVideoHeight)) {
                                    if (mMediaCodecListener != null)
                                        mMediaCodecListener.Unavailable();
                                }
                            }
                        } else if (mOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // No output was ready; each such pass counts toward the limit of 15.
                            LogUtils.I(TAG, "===start INFO_TRY_AGAIN_LATER=== ");
                            interruptCount++;
                        }

                    }
                } else {
                    // No input buffer: the frame is dropped and not requeued, reported with the
                    // sixth argument true, and counted toward the limit of 3 after a 50 ms
                    // back-off.
                    SystemClock.sleep(50);
                    if (mDecodeListener != null)
                        mDecodeListener.onDecodeResult(mCamera, mAvChannel, (int) frame.getFrmNo(), frame.getTimeStamp(), false, true, frame.isIFrame(), false);
                    LogUtils.E(TAG, "IllegalStateException dequeueInputBuffer error ->" + mDecodeListener);
                    errorCount++;
                }
            }
            LogUtils.I(TAG, "===stop DecodeThread===");
        }

    }

    /**
     * Scans the camera's channels for the one numbered mAvChannel, stores it and copies the
     * codec's current output width and height into it. If none matches, mAVChannel keeps its
     * previous value. It throws if mCamera has not been attached.
     */
    public void initChannel() {
        for (AVChannel ch : mCamera.getmAVChannels()) {
            if (ch.getChannel() != mAvChannel)
                continue;
            mAVChannel = ch;
            MediaFormat mediaformat = mMediaCodec.getOutputFormat();
            mAVChannel.mVideoWith = mediaformat.getInteger("width");
            mAVChannel.mVideoHeight = mediaformat.getInteger("height");
            LogUtils.I(TAG, "MediaDecodeThread 1  mVideoWith = " + mAVChannel.mVideoWith + "   mVideoHeight:" + mAVChannel.mVideoHeight + "   getChannel：" + ch.getChannel());
            break;
        }
    }

    /**
     * Drops queued frames without stopping the decoder.
     */
    @Override
    public void cleanFrameQueue() {
        synchronized (mFrmList) {
            mFrmList.clear();
        }
    }

    /**
     * Registering makes the camera deliver frames here and route hardware snapshots for this
     * channel to hardSnapshot; mAvChannel is assigned after registration, so a frame arriving in
     * between is compared with the old value.
     */
    @Override
    public void attachCamera(Camera camera, int avChannel) {
        mCamera = camera;
        mCamera.registerIOTCListener(this);
        mCamera.registerHardSnapshot(this, avChannel);
        mAvChannel = avChannel;
    }

    @Override
    public void deattachCamera() {
        // Unregisters first so no new frames arrive, then unInit tears down the decoder and resets
        // the channel to -1.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.unregisterHardSnapshot(mAvChannel);
        }
        unInit();
    }

    @Override
    public void enableDither(boolean enableDither) {

    }

    @Override
    public void setMaxZoom(float zoom) {
    }

    @Override
    public void resetCodec() {
    }

    @Override
    public void setMonitorBackgroundColor(int r) {

    }

    @Override
    public void callSurfaceChange() {

    }

    /**
     * A non-null detector replaces the current one and turns on forwarding; null only turns
     * forwarding off, which stops both the gesture and scale detectors in onTouch while keeping
     * the old detector.
     */
    @Override
    public void setOnGestureListener(GestureDetector gestureDetector) {
        if (gestureDetector != null) {
            mGestureDetector = gestureDetector;
            isSetGestureDetector = true;
        } else {
            isSetGestureDetector = false;
        }
    }

    @Override
    public void HorizontalScrollTouch(View v, MotionEvent event) {
        // Lets a scrolling parent forward its touch events into the same pan and click handling.
        onTouch(v, event);
    }

    @Override
    public boolean hardSnapshot(String saveImageFile, long maxByte, int iframeindex, int reserve2) {
        // saveImage uses only the file name and maxByte; the last two arguments are passed through
        // but never read.
        return saveImage(saveImageFile,maxByte,iframeindex,reserve2);
    }

    @Override
    public void snapshot(String dirName) {

    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean listening) {

    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int index, int avFrame, boolean add) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] bySPS, int nSPSLen, int nFrmNo, byte[] pFrmData, boolean isGop, int codecId) {
        // Holds the view lock so codec creation here cannot interleave with unInit or another
        // init.
        synchronized (this) {
            // Frames for other channels, and all frames after unInit set mAvChannel to -1, are
            // ignored.
            if (avChannel == mAvChannel) {
                if (isSurfaceReady) {
                    // The codec id picks the MIME type: 76 gives MPEG-4, 80 gives HEVC and every
                    // other id gives H.264.
                    switch (codecId) {
                        case 76://MPEG4
                            mMimeType = VIDEOFORMAT_MPEG4;
                            break;
                        case 80://HEVC
                            mMimeType = VIDEOFORMAT_HEVC;
                            break;
                        default:
                            mMimeType = VIDEOFORMAT_H264;
                            break;
                    }
                    // Cleared before init so only one frame builds the codec; if init returns
                    // early or fails, the flag stays false and nothing retries until unInit sets
                    // it again.
                    isSurfaceReady = false;
                    init();
                }
                // Re-entering the same monitor is allowed because Java locks are reentrant; this
                // only adopts the camera's decode listener once.
                synchronized (this) {
                    if (mCamera != null) {
                        OnDecodeListener listener = mCamera.getOnDecodeListener();
                        if (listener != null) {
                            if (mDecodeListener == null)
                                mDecodeListener = listener;
                        }
                    }
                }
                long now = System.currentTimeMillis();
                // Counts frames in 2000 ms windows and stores the finished window's total in
                // countOver; because time starts at 0, the first frame always opens a new window.
                // For example, 60 frames in 2 s leave countOver at 60.
                if (now - time > TIME) {
                    countOver = count;
                    count = 0;
                    time = System.currentTimeMillis();
                }
                count++;
                AVFrame frm = new AVFrame(nFrmNo, (byte) 0, pFrmData, bySPS, nSPSLen);
                // Stamps the arrival time on the frame before it is queued.
                frm.receiveTime = System.currentTimeMillis();
                synchronized (mFrmList) {
                    // The producer never blocks or drops frames; a slow decoder just lets the list
                    // grow.
                    mFrmList.add(frm);
                }
            }
        }
    }

    @Override
    public void debugSessionInfo(Camera camera, int avChannel) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int resultCode, int nIOCtrlType) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int resultCode, int avChannel, int nIOCtrlType, byte[] data) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

    }

    @Override
    public void setMediaCodecListener(MediaCodecListener mediaCodecListener) {
        mMediaCodecListener = mediaCodecListener;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int nResultCode) {

    }

    /**
     * Does nothing once the surface is reported destroyed. It prefers the first matching decoder
     * from MediaCodecList and falls back to createDecoderByType. If creation fails it reports
     * Unavailable and starts no thread. Otherwise it configures the codec onto mSurface, starts
     * it, and only then starts a new DecodeThread, so the thread never sees an unstarted codec.
     */
    public synchronized void init() {
        if (isSurfaceDestroyed) {
            return;
        }
        LogUtils.I(TAG, "init");
        try {
            MediaCodecInfo mediaCodecInfo = selectDecodeMediaCodec(mMimeType);
            if (mediaCodecInfo != null) {
                String mediaCodecName = mediaCodecInfo.getName();
                mMediaCodec = MediaCodec.createByCodecName(mediaCodecName);
            } else {
                mMediaCodec = MediaCodec.createDecoderByType(mMimeType);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.E(TAG, "Init Exception " + e.getMessage());
            if (mMediaCodecListener != null)
                mMediaCodecListener.Unavailable();
            return;
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mMimeType, VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mMediaCodec.configure(mediaFormat, mSurface, null, 0);
        mMediaCodec.start();
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();
    }

    /**
     * Set by the surface lifecycle; while true, init returns without creating a codec.
     */
    boolean isSurfaceDestroyed = false;

    /**
     * Order matters: the decode thread is stopped and joined for up to 500 ms before the codec is
     * touched, and release sits in a finally block so it runs even if stop throws. It then re-arms
     * isSurfaceReady, empties the queue and detaches the channel number.
     */
    public synchronized void unInit() {
        if (mDecodeThread != null) {
            mDecodeThread.stopDecoding();
            try {
                mDecodeThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDecodeThread = null;
        }
        try {
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                } finally {
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isSurfaceReady = true;
        synchronized (mFrmList) {
            mFrmList.clear();
        }
        mAvChannel = -1;
    }

    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    /**
     * Speed byte sent with every fling PTZ command.
     */
    private final int PTZ_SPEED = 8;
    /**
     * Delay in milliseconds before PtzResetTask runs after a fling.
     */
    private final int PTZ_DELAY = 1500;
    private GestureDetector mGestureDetector;
    /**
     * A fling must travel more than 100 px on one axis; with a minimum velocity of 0, any nonzero
     * speed is enough.
     */
    private final int FLING_MIN_DISTANCE = 100;
    private final int FLING_MIN_VELOCITY = 0;
    private double mCurrentScale = 1.0;                       //当前缩放倍数
    /**
     * True from ACTION_DOWN until the finger moves more than 20 px from the down point or the
     * click fires.
     */
    private boolean click = false;                              //是否为点击事件
    private int mPinchedMode = NONE;                          //双指操作模式
    /**
     * Controls whether onTouch forwards events to mGestureDetector and mScaleGestureDetector.
     */
    private boolean isSetGestureDetector = true;                // 判断是否设置了手势监听器
    private PointF mPointF = new PointF();
    enum ControlMode {
        PTZ, MOVE, SCALE
    }

    ControlMode mControlMode = ControlMode.PTZ;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detectors see every event first, so flings and pinches are detected even when PTZ
        // handling is off.
        if (isSetGestureDetector) {
            mGestureDetector.onTouchEvent(event);
            mScaleGestureDetector.onTouchEvent(event);
        }
        if (!mbEnablePTZ)
            return false;

        final int pointerCount = event.getPointerCount();
        float x = 0, y = 0;
        // Pans follow the centroid of all pointers, so a two-finger drag moves the picture by the
        // average finger motion.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When a finger is added or lifted the centroid jumps; for example, a second finger
        // landing 400 px away moves it by 200 px. Resetting the last position here keeps that jump
        // from being applied as a pan.
        if (pointerCount != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();
        // getAction is not masked, so pointer events of non-zero pointer indices carry index bits
        // and match no case below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScale = false;
                click = true;
                // Only when zoomed content is larger than the view does the parent get told not to
                // intercept, so scrolling containers keep working at normal size.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPointF.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel reset the pointer count and then fall through to the click check.
                lastPointerCount = 0;
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null)
                        mMonitorClickListener.OnClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - mLastX;
                float dy = y - mLastY;
                isCheckTopAndBottom = isCheckLeftAndRight = true;
                // An axis where the content is smaller than the view is locked, and its bounds
                // check is turned off for checkMatrixBounds.
                if (rectF.width() < getWidth()) {
                    dx = 0;
                    isCheckLeftAndRight = false;
                }
                if (rectF.height() < getHeight()) {
                    dy = 0;
                    isCheckTopAndBottom = false;
                }
                // The delta is multiplied by the zoom clamped to 0.5..2; at zoom 3 a 10 px finger
                // move pans 20 px.
                float scale = getScale();
                if (scale > 2.0f)
                    scale = 2.0f;
                if (scale < 0.5f)
                    scale = 0.5f;
                mScaleMatrix.postTranslate(dx * scale, dy * scale);
                checkMatrixBounds();
                setTransform(mScaleMatrix);
                mLastX = x;
                mLastY = y;

                PointF currentPoint = new PointF();
                currentPoint.set(event.getX(), event.getY());
                // Distance is measured from the ACTION_DOWN point, so a slow drift of more than 20
                // px also cancels the click.
                int moveX = (int) currentPoint.x - (int) mPointF.x;
                int moveY = (int) currentPoint.y - (int) mPointF.y;
                if (Math.abs(moveX) > 20 || Math.abs(moveY) > 20)
                    click = false;
                break;
        }
        // Consumes every event while PTZ is enabled, so later listeners never see them.
        return true;
    }

    private boolean isCheckTopAndBottom = true;
    private boolean isCheckLeftAndRight = true;

    /**
     * 添加边界约束，不能平移超出边界
     */
    private void checkMatrixBounds() {
        RectF rect = getMatrixRectF();
        float deltaX = 0, deltaY = 0;
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        // 判断移动或缩放后，图片显示是否超出屏幕边界
        if (rect.top > 0 && isCheckTopAndBottom) {
            deltaY = -rect.top;
        }
        if (rect.bottom < viewHeight && isCheckTopAndBottom) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.left > 0 && isCheckLeftAndRight) {
            deltaX = -rect.left;
        }
        if (rect.right < viewWidth && isCheckLeftAndRight) {
            deltaX = viewWidth - rect.right;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 获得圖片放大或缩小的宽度、高度、横坐标和纵坐标的偏移值(通过触摸位移和缩放比例累计计算值，所以初始值一直为0)
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();
        rectF.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * Moves the view itself inside a LinearLayout or RelativeLayout parent by changing its margins
     * by the finger's offset from mPointF. The two branches run the same logic, and other parent
     * types are left alone.
     */
    private void move(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout parentView = (LinearLayout) parent;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            int parentV_w = parentView.getWidth();
            int parentV_h = parentView.getHeight();
            int width = getWidth();
            int height = getHeight();
            int h = height - parentV_h;
            int w = width - parentV_w;

            // A view no wider than its parent is pinned to a left margin of 0; otherwise the
            // offset is limited so neither edge goes past the parent's edge.
            if (getWidth() <= parentView.getWidth()) {
                lp.leftMargin = 0;
            } else {
                int dx = (int) (event.getX() - mPointF.x);
                if (getLeft() + dx > 0) {
                    lp.leftMargin += Math.abs(getLeft());
                } else if (getRight() + dx < parentView.getWidth()) {
                    lp.leftMargin += parentView.getWidth() - getRight();
                } else {
                    lp.leftMargin += dx;
                }
            }
            if (getHeight() <= parentView.getHeight()) {
                lp.topMargin = 0;
            } else {
                int dy = (int) (event.getY() - mPointF.y);
                if (getTop() + dy > 0) {
                    lp.topMargin += Math.abs(getTop());
                } else if (getBottom() + dy < parentView.getHeight()) {
                    lp.topMargin += parentView.getHeight() - getBottom();
                } else {
                    lp.topMargin += dy;
                }
            }
            // If either margin difference exceeds the view's overflow beyond the parent, both
            // margins are reset to 0.
            if (Math.abs(lp.rightMargin - lp.leftMargin) > Math.abs(w)
                    || Math.abs(lp.bottomMargin - lp.topMargin) > Math.abs(h)) {
                lp.leftMargin = 0;
                lp.topMargin = 0;
            }
            setLayoutParams(lp);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout parentView = (RelativeLayout) parent;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            int parentV_w = parentView.getWidth();
            int parentV_h = parentView.getHeight();
            int width = getWidth();
            int height = getHeight();
            int h = height - parentV_h;
            int w = width - parentV_w;

            if (getWidth() <= parentView.getWidth()) {
                lp.leftMargin = 0;
            } else {
                int dx = (int) (event.getX() - mPointF.x);
                if (getLeft() + dx > 0) {
                    lp.leftMargin += Math.abs(getLeft());
                } else if (getRight() + dx < parentView.getWidth()) {
                    lp.leftMargin += parentView.getWidth() - getRight();
                } else {
                    lp.leftMargin += dx;
                }
            }
            if (getHeight() <= parentView.getHeight()) {
                lp.topMargin = 0;
            } else {
                int dy = (int) (event.getY() - mPointF.y);
                if (getTop() + dy > 0) {
                    lp.topMargin += Math.abs(getTop());
                } else if (getBottom() + dy < parentView.getHeight()) {
                    lp.topMargin += parentView.getHeight() - getBottom();
                } else {
                    lp.topMargin += dy;
                }
            }

            if (Math.abs(lp.rightMargin - lp.leftMargin) > Math.abs(w)
                    || Math.abs(lp.bottomMargin - lp.topMargin) > Math.abs(h)) {
                lp.leftMargin = 0;
                lp.topMargin = 0;
            }
            setLayoutParams(lp);
        }
    }

    /**
     * Relays the view out by the raw screen distance from (mInX, mInY), clamped so it always
     * covers the parent. For example, with a parent 1000 wide and a view 1500 wide at left 0, a
     * +50 drag gives left 50, which is clamped back to 0.
     */
    private void drag(MotionEvent event, int mInX, int mInY) {
        ViewParent parent = getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout parentView = (LinearLayout) parent;
            int parentV_w = parentView.getWidth();
            int parentV_h = parentView.getHeight();
            int width = getWidth();
            int height = getHeight();
            // A view the same size as its parent cannot be dragged.
            if (width == parentV_w && height == parentV_h) {
                return;
            }

            // Raw coordinates are used because the view's own coordinates shift as it is relaid
            // out.
            int x = (int) event.getRawX() - mInX;
            int y = (int) event.getRawY() - mInY;

            int left = getLeft() + x;
            int top = getTop() + y;
            int right = getRight() + x;
            int bottom = getBottom() + y;
            if (left > 0) {
                left = 0;
                right = left + getWidth();
            }
            if (right < parentV_w) {
                right = parentV_w;
                left = right - getWidth();
            }
            if (top > 0) {
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom < parentV_h) {
                bottom = parentV_h;
                top = bottom - getHeight();
            }
            layout(left, top, right, bottom);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout parentView = (RelativeLayout) parent;
            int parentV_w = parentView.getWidth();
            int parentV_h = parentView.getHeight();
            int width = getWidth();
            int height = getHeight();
            if (width == parentV_w && height == parentV_h) {
                return;
            }

            int x = (int) event.getRawX() - mInX;
            int y = (int) event.getRawY() - mInY;

            int left = getLeft() + x;
            int top = getTop() + y;
            int right = getRight() + x;
            int bottom = getBottom() + y;
            if (left > 0) {
                left = 0;
                right = left + getWidth();
            }
            if (right < parentV_w) {
                right = parentV_w;
                left = right - getWidth();
            }
            if (top > 0) {
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom < parentV_h) {
                bottom = parentV_h;
                top = bottom - getHeight();
            }
            layout(left, top, right, bottom);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings drive PTZ only at zoom exactly 1; while zoomed, flings are ignored.
        if (getScale() != 1f) {
            LogUtils.I(TAG,"[onFling]-return 1");
            return false;
        }
        // The first fling after a pinch that returned to zoom 1 is swallowed and clears isScale.
        if(isScale&&(getScale()==1f)){
            isScale=false;
            LogUtils.I(TAG,"[onFling]-return 2");
            return false;
        }
        System.out.println("velocityX: " + Math.abs(velocityX) + ", velocityY: " + Math.abs(velocityY));
        // Horizontal tests come before vertical ones, so a diagonal fling counts as horizontal
        // once x moves more than 100 px. A leftward swipe sends code 6, rightward 3, upward 2 and
        // downward 1, all on IOCtrl type 4097, and only if a camera and a valid channel exist.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAvChannel >= 0)
                mCamera.sendIOCtrl(mAvChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAvChannel >= 0)
                mCamera.sendIOCtrl(mAvChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAvChannel >= 0)
                mCamera.sendIOCtrl(mAvChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAvChannel >= 0)
                mCamera.sendIOCtrl(mAvChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        }
        // The reset is scheduled after 1500 ms even when no command was sent; the Handler is bound
        // to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new PtzResetTask(this), PTZ_DELAY);
        return false;
    }

    /*===================*
     | 屏幕自适应
     *===================*/
    final android.graphics.Matrix mScaleMatrix = new android.graphics.Matrix();
    private ScaleGestureDetector mScaleGestureDetector;
    private final float SCALE_MAX = 4.0f;
    private final float SCALE_INIT = 1.0f;
    private final float[] matrixValues = new float[9];

    @SuppressLint("PrivateApi")
    @Override
    public void setTransform(Matrix transform) {
        // After the base call, TextureView's private applyTransformMatrix is invoked reflectively
        // on this view; any reflection failure is printed and ignored, leaving only the base
        // call's effect.
        super.setTransform(transform);
        try {
            Method method = TextureView.class.getDeclaredMethod("applyTransformMatrix");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the pinch events that onTouch forwards through mScaleGestureDetector.
     */
    ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new NewMonitorScaleListener(this);

    /**
     * 获取当前的缩放比例
     */
    public final float getScale() {
        // Returns the horizontal scale entry of mScaleMatrix; with a uniform scale this is the
        // zoom level, for example 2 after a 2x zoom.
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 在缩放时，进行图片显示范围的控制
     */
    final void checkBorderAndCenterWhenScale() {
        // After scaling, content larger than the view has its edges snapped to the view bounds,
        // and content smaller than the view is centered on that axis.
        RectF rect = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        // 如果宽或高大于屏幕，则控制范围
        if (rect.width() >= width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }
        if (rect.height() >= height) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }
        // 如果宽或高小于屏幕，则让其居中
        if (rect.width() < width) {
            // Centering example: view width 1000 and content 600 wide with right at 700 give
            // deltaX = 500 - 700 + 300 = 100, which moves the content to 200..800.
            deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < height) {
            deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Display rotation read once in the constructor.
     */
    int mRotation;
    WeakReference<Context> mWeakReference;
    /**
     * Length in milliseconds of the frame-counting window in receiveFrameDataForMediaCodec.
     */
    private final int TIME = 2000;
    private int countOver = 0;
    private int count = 0;
    private long time = 0;
    /**
     * Surface listener installed by the constructor.
     */
    private SurfaceTextureListener mListener = new NewMonitorSurfaceListener(this);
    /**
     * Cleared on ACTION_DOWN and by onFling.
     */
    boolean isScale = false;

    /**
     * Returns the first decoder, in MediaCodecList order, whose supported types match the MIME
     * type ignoring case; null makes init fall back to createDecoderByType.
     */
    private MediaCodecInfo selectDecodeMediaCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    LogUtils.I(TAG, "解码器名称：" + codecInfo.getName());
                    return codecInfo;
                }
            }
        }
        LogUtils.E(TAG, "解码器返回null");
        return null;
    }

    /**
     * Copies the current view content into a bitmap at the decoded video size and writes it to
     * fileName as JPEG. It lowers quality until a size estimate fits maxByte. It fails while the
     * video size is still unknown or on an IOException.
     */
    private boolean saveImage(String fileName, long maxByte, int iframeindex, int reserve2) {
        long start = System.currentTimeMillis();

        if (getVideoWidth() <= 0 || getVideoHeight() <= 0) {
            LogUtils.E(TAG, "[saveImage]-视频宽高不正确，截图失败");
            return false;
        }

        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), android.graphics.Bitmap.Config.RGB_565);
        // getBitmap fills the given bitmap with the view's current frame scaled to that bitmap's
        // size.
        bitmap = getBitmap(bitmap);

        int mBmpWidth = bitmap.getWidth();
        int mBmpHeight = bitmap.getHeight();

        // Because the bitmap was created at the video size, both factors are normally 1; a
        // 1280x720 capture gives 1.0 and 1.0.
        float mScaleWidth = (float) getVideoWidth() / (float) mBmpWidth;
        float mScaleHeight = (float) getVideoHeight() / (float) mBmpHeight;

        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postScale(mScaleWidth, mScaleHeight);

        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, mBmpWidth, mBmpHeight, m, true);

        File file = new File(fileName);

        // An existing file at the path is deleted first, so the stream writes a new file.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);

            float quality;

            if (maxByte <= 0) {
                maxByte = DEFAULT_BITMAP_PIXELS;
            }

            // Quality starts at 100 and drops in steps of 5 until the uncompressed byte count
            // times quality/100 fits maxByte, stopping at 10. A 1280x720 RGB_565 frame is
            // 1,843,200 bytes, and with the default limit of 1,200,000 the first fit is 65
            // (1,198,080).
            quality = 100.0f;

            while (true) {
                // The stop at 10 is always reached exactly, since 100 minus eighteen steps of 5 is
                // 10 with no float rounding, so the loop cannot run forever.
                if (quality == 10.0f || bmp.getByteCount() * (quality / 100.0f) <= maxByte) {
                    break;
                }
                quality -= 5.0f;
            }

            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG,(int) quality, fOut);

            fOut.flush();
            fOut.close();
            LogUtils.I(TAG, "saveImage: path = " + fileName + " spent = " + (System.currentTimeMillis() - start) + " quality = " + quality);
        } catch (IOException e) {
            LogUtils.E(TAG, e.toString());
            // An IOException returns false; the finally block still recycles both bitmaps, as it
            // does on success.
            return false;
        } finally {
            // 对资源进行回收，避免内存溢出
            if (bmp != null && !bmp.isRecycled()) { //判断bitmap对象是否为空以及是否已经被回收
                bmp.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return true;
    }
}
