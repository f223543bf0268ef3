/*
 * Shows live camera video on a SurfaceView through a hardware MediaCodec decoder, and turns
 * touches into pinch zoom, panning of the enlarged view, clicks and fling-driven pan/tilt
 * commands. Frames wait in the shared static VideoFrameQueue. receiveFrameDataForMediaCodec,
 * called through the listener that attachCamera registers, picks a MIME type from the codec ID and
 * starts a RenderThread once surfaceChanged has stored the Surface and marked it ready. That
 * thread drops frames until an I-frame, feeds the decoder, paces output by frame timestamps and
 * releases each decoded buffer straight to the Surface. surfaceDestroyed stops the thread, and
 * resetCodec replaces it.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.tutk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Camera is like a faucet of natural spring and have to use a cup(monitor) to receive the water. It's why monitor attach to camera.
 */
public class MediaCodecMonitor extends SurfaceView implements SurfaceHolder.Callback, IRegisterIOTCListener, IMonitor, GestureDetector.OnGestureListener, View.OnTouchListener, Zoom_Listener {
    private static final boolean PERFORMANCE_INCREASE = false;
    private static final boolean PERFORMANCE_RESET = true;


    /**
     * Values of mPinchedMode: DRAG is entered on touch-down only while zoomed in, and ZOOM when a
     * second finger lands more than 10 px from the first.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Milliseconds after a fling before the follow-up command with value 0 is sent.
     */
    private static final int PTZ_DELAY = 1500;

    /**
     * Speed byte placed in every pan/tilt command that onFling sends.
     */
    private static final int PTZ_SPEED = 8;
    private static final String TAG = "MediaCodecMonitor";
    /**
     * 131072 bytes, used both as the read chunk size and as the starting capacity of the
     * collecting stream in readToByteBuffer.
     */
    private static final int BUFFER_SIZE = 65536 * 2;

    /**
     * Pixels a fling must travel along one axis. With a minimum velocity of 0, any nonzero speed
     * on that axis passes.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * MIME types handed to MediaFormat.createVideoFormat and MediaCodec.createDecoderByType;
     * mMimeType holds one of them.
     */
    private final String VIDEOFORMAT_H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final String VIDEOFORMAT_MPEG4 = MediaFormat.MIMETYPE_VIDEO_MPEG4;
    private final String VIDEOFORMAT_HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;
    /**
     * Static, so every instance shares it and the latest surfaceChanged call sets it. Each new
     * RenderThread captures the value current when it is built.
     */
    private static Surface mSurface;
    /**
     * Static and public, so it is filled outside this class and shared by all instances. The
     * render thread removes frames from its head.
     */
    public  static AVFrameQueue VideoFrameQueue = new AVFrameQueue();
    private boolean isSetGestureDetector = false;
    private int vLeft, vTop, vRight, vBottom;
    private int mPinchedMode = NONE;
    Camera mCamera;
    /**
     * Written by the render thread from the decoder's output format and read through getVideoWidth
     * and getVideoHeight.
     */
    int mVideoWidth, mVideoHeight;
    /**
     * -1 means no channel. onFling sends commands only when it is 0 or more.
     */
    int mAVChannel = -1;
    /**
     * Surface size captured in surfaceChanged, used as the unzoomed base that the ZOOM branch
     * multiplies by mCurrentScale.
     */
    private int mMiniVideoWidth, mCurVideoHeight, mMiniVideoHeight;
    /**
     * Ceiling for mCurrentScale, replaceable through setMaxZoom.
     */
    private float mCurrentMaxScale = DEFAULT_MAX_ZOOM_SCALE;
    private static final float DEFAULT_MAX_ZOOM_SCALE = 2.0f;
    private float mOrigDist = 0;// 2D distance of two fingers at ZOOM mode
    private PointF mStartPoint = new PointF();
    private RenderThread mThreadRender = null;
    /**
     * Volatile because the render thread increments it while getDecodedCount may read it from
     * another thread.
     */
    private volatile long mDecodeCount = 0;
    /**
     * Throttles both DRAG and ZOOM handling to one step per 33 ms. It is set only after a zoom
     * step.
     */
    private long mLastZoomTime;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * drawFPS counts frames released in the current one-second window. keepFPS keeps the count of
     * the last finished window.
     */
    public static int drawFPS = 0;
    public static int keepFPS = 0;
    /**
     * When set before the render thread starts, run reads it to the end once, and the loop takes
     * the second feeding branch.
     */
    private InputStream inputStream = null;
    /**
     * Milliseconds of waiting for a free input buffer before the decoder is reported unavailable.
     * The next line is the matching limit for output, which applies only before the first decoded
     * frame.
     */
    private static int UNAVAILABLE_HARDWARE_DECODE = 5000;
    private static int UNAVAILABLE_HARDWARE_DECODE_OUTPUT = 7000;
    /**
     * Static, so a listener set through SetClickListener on any instance is shared by all of them.
     */
    private static Zoom_Listener mClick_Listener = null;
    /**
     * 1 means unzoomed. onTouch keeps it between 1 and mCurrentMaxScale.
     */
    private float mCurrentScale = 1;// mCurrent scale that zoom > 1 and shrink < 1
    /**
     * Reads until read returns -1 and copies everything into a direct buffer. The position is left
     * at the end of the data, as put leaves it. For a 200000-byte stream, the loop reads chunks of
     * up to 131072 bytes and returns a buffer with capacity 200000. run only checks the result for
     * null.
     */
    static ByteBuffer readToByteBuffer(InputStream inputStream) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream(BUFFER_SIZE);
        while ((bytesRead = inputStream.read(buf)) != -1) {
            output.write(buf, 0, bytesRead);
        }
        byte[] bytes = output.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    /**
     * Stores the midpoint of two points in mid. For example, (0,0) and (10,4) give (5,2).
     */
    private void parseMidPoint(PointF mid, float x1, float y1, float x2, float y2) {
        float x = (x1 + x2) / 2;
        float y = (y1 + y2) / 2;
        mid.set(x, y);
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two. Offsets of 3
     * and 4 give 5.
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Where the current gesture started. ACTION_MOVE measures the 20 px click tolerance and the
     * drag offsets from it.
     */
    private PointF mStartClickPoint = new PointF();
    private PointF mMidPoint = new PointF();
    /**
     * Start time of the current one-second FPS window.
     */
    private long clockLast = 0;
    private MonitorClickListener mMonitorClickListener = null;
    private MediaCodecListener mMediaCodecListener = null;
    private OnDecodeListener mDecodeListener = null;
    /**
     * True from a finger landing until the finger moves more than 20 px or a lift consumes it as a
     * click.
     */
    private boolean click = false;
    private boolean mStartRecv = false ;
    /**
     * When true, the render loop keeps the previous avFrame instead of removing a new head, so a
     * frame the decoder refused is offered again.
     */
    private boolean WaitForDecoder = false ;
    private boolean mIsSurfaceReady = false;
    /**
     * Once any frame has been decoded, the output wait time no longer triggers the unavailable
     * report.
     */
    private boolean outputSuccess = false;
    /**
     * Set by callSurfaceChange so the next surfaceChanged records the size again even though the
     * surface is already ready.
     */
    private boolean mNeedToRefresh = false;

    public void callSurfaceChange(){

        mNeedToRefresh = true;
    }

    /**
     * The GestureDetector uses this view as its listener, and setOnTouchListener sends every touch
     * to onTouch, which feeds that detector first.
     */
    public MediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        VideoFrameQueue.setKeepFram(150);
        mGestureDetector = new GestureDetector(this);
        setOnTouchListener(this);
        setLongClickable(true);

    }

    /**
     * Registering as a camera listener is what delivers frame callbacks to
     * receiveFrameDataForMediaCodec.
     */
    @Override
    public void attachCamera(Camera camera, int avChannel) {
        mCamera = camera;
        mCamera.registerIOTCListener(this);
        mAVChannel = avChannel;
    }

    @Override
    public void deattachCamera() {
        mAVChannel = -1;
        if (mCamera != null) mCamera.unregisterIOTCListener(this);
        mDecodeListener = null;
    }

    @Override
    public void enableDither(boolean enable) {

    }

    @Override
    public void setMaxZoom(float maxZoom) {
        mCurrentMaxScale = maxZoom;
    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener l) {
        mMonitorClickListener = l;
    }

    @Override
    public void setMediaCodecListener(MediaCodecListener l) {
        mMediaCodecListener = l;
    }

    AVFrame avFrame = null;
    private String mMimeType = VIDEOFORMAT_H264;

    /**
     * run reads the stream only when the thread starts, so this must come before the thread is
     * created.
     */
    public void setInputStream(InputStream inputStream){
        this.inputStream = inputStream;
    }

    /**
     * Use hardware codec to decode frame data.
     */
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
                                              byte[] buf, int length, int frmNo, byte[] frmInfoBuf,
                                              boolean isIframe, int codecId) {
         // Codec ID 79 is reported as unavailable and no decoder is started.
         if (codecId == 79) {
            mMediaCodecListener.Unavailable();
            return;
        } else {
            // Starts at most one thread while mThreadRender is set. The MIME type comes from the
            // first frame after the surface is ready, and later codec IDs do not change it. For
            // example, 80 selects HEVC, 76 MPEG-4, and any other value H.264.
            if (mThreadRender == null && mIsSurfaceReady) {
                switch (codecId){
                    case 76:
                        mMimeType = VIDEOFORMAT_MPEG4;
                        break;
                    case 80:
                        mMimeType = VIDEOFORMAT_HEVC;
                        break;
                    default:
                        mMimeType = VIDEOFORMAT_H264;
                        break;
                }
                mThreadRender = new RenderThread(mSurface);
                mThreadRender.start();
            }
        }
        // Adopts the camera's decode listener only when none is set, so the first non-null one
        // stays until deattachCamera clears it.
        synchronized (this) {
            if (mCamera != null) {
                OnDecodeListener old = mCamera.getOnDecodeListener();
                if (old != null) {
                    if (mDecodeListener == null) {
                        mDecodeListener = old;
                    }
                }
            }
        }
    }

    @Override
    public void setOnGestureListener(GestureDetector gestureDetector) {
        if (gestureDetector != null) {
            isSetGestureDetector = true;
            mGestureDetector = gestureDetector;
        } else {
            isSetGestureDetector = false;
        }
    }

    @Override
    public void snapshot(String path) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurface = holder.getSurface();
        if(!mIsSurfaceReady || mNeedToRefresh) {
            this.mMiniVideoWidth = width;
            this.mMiniVideoHeight = height;
            if(mNeedToRefresh){
                mNeedToRefresh = false;
            }
        }
        mIsSurfaceReady = true;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mThreadRender != null) {
            mThreadRender.stopRendering();
            mThreadRender = null;
        }
        mIsSurfaceReady = false;
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean ret) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int avIndex) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int sessionMode) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int length, byte[] data) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int avFrmNo, int length, boolean isiFrame) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void OnClick_Zoom() {

    }

    @Override
    public void setMonitorBackgroundColor(int color) {

    }

    /**
     * decoder thread for hardware decode.
     */
    private class RenderThread extends Thread {
        /**
         * Owned by this thread: it is created, configured, started, stopped and released inside
         * run.
         */
        MediaCodec decoder;
        private Surface surface;
        /**
         * Size given to configure. The real video size is read later from the decoder's output
         * format.
         */
        private int formatWidth = 3072;
        private int formatHeight = 1536;

        public RenderThread(Surface surface) {
            this.surface = surface;
            // Set in the constructor, before start, so a stopRendering call that comes before run
            // begins still ends the loop.
            running = true;

        }

        public void stopRendering() {
            // The loop checks running at the top of each pass, so the thread ends after its
            // current pass.
            running = false;
        }

        /**
         * Pacing anchor pairing a frame timestamp with wall-clock time. Zero means no anchor, and
         * the idle branch zeroes both whenever the queue runs empty.
         */
        long baseTimeStamp = 0;
        long baseSystemTime = 0;
        long delayMs = 0;
        long lastTimeStamp = 0;
        long idleTime = 0;
        /**
         * inputWaitSince starts at 0, so the first measurement equals the current epoch time. That
         * exceeds 10000, which resets the wait to 0 and sets since to now. Only the next
         * measurement is a real wait, for example 6000 ms, which passes the 5000 limit.
         */
        long inputWaitMs = 0;
        long inputWaitNow = 0;
        long inputWaitSince = 0;
        long outputWaitMs = 0;
        long outputWaitNow = 0;
        long outputWaitSince = 0;
        long lastStatsTime = 0;
        boolean running = false;
        boolean sleeping = false;
        boolean waitingForIFrame = false;

        /**
         * Makes monitorIsReady fire once per thread, on its first decoded frame.
         */
        boolean monitorReadyNotified = false;

        long maxTimeout = 268435455L;
        long spareTime = 0;
        long spareCounter = 0;

        @Override
        public void run() {
            // Until an I-frame arrives, every other frame is dropped and reported to the decode
            // listener as not decoded.
            waitingForIFrame = true;

            ByteBuffer test = null;
            try {
                // An IOException is only logged, and test stays null.
                if (inputStream != null) test = readToByteBuffer(inputStream);

            } catch (IOException e) {
                LogUtils.E(TAG,"IOException");
            }

            LogUtils.I(TAG,"create Video Format");
            final MediaFormat format = MediaFormat.createVideoFormat(mMimeType, formatWidth, formatHeight);

            try {
                LogUtils.I(TAG, "Try InitHardwareDecoder.(MediaCodec with codec ID " + mMimeType + ".)");

                // If creating or configuring fails, the listener is told the decoder is
                // unavailable and the thread returns without entering the loop.
                decoder = MediaCodec.createDecoderByType(mMimeType);

                LogUtils.I(TAG, "Try InitHardwareDecoder.(Done)");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.I(TAG,"Thread:" + getName() + ",'Try InitHardwareDecoder.' IOException:" + e);

                if (mMediaCodecListener != null) mMediaCodecListener.Unavailable();
                return;
            }

            try {
                LogUtils.I(TAG,"Try configure and start decoder.");
                // Configured with the Surface, so a buffer released with render set to true is
                // drawn directly and never copied here.
                decoder.configure(format, surface, null, 0);
                decoder.start();
                LogUtils.I(TAG,"Try configure and start decoder.(Done)");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.I(TAG,"Thread:" + getName() + ",'Try configure and start decoder.' Exception:" + e);

                if (mMediaCodecListener != null) mMediaCodecListener.Unavailable();
                return;
            }

            ByteBuffer[] inputBuffers = null;

            if (decoder != null) {
                // Indexed by the index that dequeueInputBuffer returns.
                inputBuffers = decoder.getInputBuffers();
            } else {
                running = false;
                if (mMediaCodecListener != null) mMediaCodecListener.Unavailable();
            }

            final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (running) {
                // Gives up when input has waited over 5000 ms, or, before any successful output,
                // output has waited over 7000 ms. It acts only when a MediaCodecListener is set.
                if (inputWaitMs > UNAVAILABLE_HARDWARE_DECODE || outputWaitMs > UNAVAILABLE_HARDWARE_DECODE_OUTPUT && !outputSuccess) {
                    if (mMediaCodecListener != null) {
                        LogUtils.E(TAG, "Can not use media codec!!");
                        mMediaCodecListener.Unavailable();
                        outputWaitMs = 0;
                        inputWaitMs = 0;
                        running = false;
                    }
                }
                // An empty queue takes the idle branch at the bottom.
                if (VideoFrameQueue.getCount() > 0) {

                    // While WaitForDecoder is set, avFrame still holds the frame the decoder
                    // refused.
                    if (!WaitForDecoder)
                        avFrame = VideoFrameQueue.removeHead();
                    if (avFrame == null) {

                        continue;
                    }
                    // Dropped frames skip the decoder entirely, so they never count toward the
                    // input or output wait times.
                    if (avFrame != null && waitingForIFrame) {
                        if (avFrame.isIFrame()) waitingForIFrame = false;
                        else {
                            if (mDecodeListener != null) {
                                mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, true, avFrame.isIFrame(),false);
                            }
                            continue;
                        }
                    }
                    try {
                        if (inputStream == null && avFrame != null) {
                            // A timeout of 0 makes this non-blocking. A negative index means no
                            // buffer is free right now.
                            int inputBufIndex = decoder.dequeueInputBuffer(0);

                            if (inputBufIndex >= 0) {
                                inputWaitMs = 0;
                                inputWaitSince = 0;
                                WaitForDecoder = false;
                                ByteBuffer buf = inputBuffers[inputBufIndex];
                                buf.clear();
                                buf.put(avFrame.frmData);
                                // Presentation time and flags are 0, so timing comes from the
                                // sleep below and not from the codec.
                                decoder.queueInputBuffer(inputBufIndex, 0, avFrame.frmData.length, 0, 0);

                                // Sleep time is baseSystemTime + (frame timestamp - baseTimeStamp)
                                // - now. With anchor timestamp 10000 at system time 500000, a
                                // frame stamped 10100 that arrives at 500040 sleeps 60 ms. A
                                // negative result means the frame is late, and it is not delayed.
                                if (avFrame != null && baseTimeStamp != 0 && baseSystemTime != 0){
                                    long current = System.currentTimeMillis();
                                    delayMs = baseSystemTime + (avFrame.getTimeStamp() - baseTimeStamp) - current;

                                    if (delayMs >= 0) { // catch up.

                                            // A gap over 1000 from the last frame's timestamp
                                            // re-anchors to this frame. For example, 10100
                                            // followed by 12500 re-anchors, and a delay above 1000
                                            // becomes 16 ms.
                                            if (avFrame.getTimeStamp() - lastTimeStamp > 1000) {
                                                baseTimeStamp = avFrame.getTimeStamp();
                                                baseSystemTime = current;
                                                LogUtils.I(TAG,"RESET base timestamp");
                                                if (delayMs > 1000) delayMs = 16;
                                            }

                                        // Limits any single sleep to one second.
                                        if (delayMs > 1000) delayMs = 1000;
                                        try { Thread.sleep(delayMs);
                                        } catch (Exception e) {}                                    }

                                    lastTimeStamp = avFrame.getTimeStamp();
                                }else{
                                    // With no anchor yet, because this is the first frame or the
                                    // queue just emptied, this frame becomes the anchor and is not
                                    // delayed.
                                    lastTimeStamp = avFrame.getTimeStamp();
                                    baseTimeStamp = lastTimeStamp;
                                    baseSystemTime = System.currentTimeMillis();
                                }
                            } else {
                                LogUtils.I(TAG, "input buffer not available " + inputWaitMs);
                                // Keeps this frame for retry, measures how long input has been
                                // blocked, and reports the frame as not decoded. The report
                                // repeats on every retry.
                                WaitForDecoder = true;
                                inputWaitNow = System.currentTimeMillis();


                                inputWaitMs = inputWaitNow - inputWaitSince;

                                if(inputWaitMs > 10000){
                                    inputWaitMs = 0;
                                    inputWaitSince = inputWaitNow;
                                }

                                if (mDecodeListener != null)
                                    mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);
                            }
                        } else {
                            // Stream branch: the current queued frame is written only when the
                            // stream was read and the queue still holds frames. The stream's bytes
                            // themselves are not written here.
                            int inputBufIndex = decoder.dequeueInputBuffer(0);

                            if (inputBufIndex >= 0) {
                                if(test != null && VideoFrameQueue.getCount() > 0) {
                                    ByteBuffer buf = inputBuffers[inputBufIndex];
                                    buf.clear();
                                    buf.put(avFrame.frmData);
                                    decoder.queueInputBuffer(inputBufIndex, 0, avFrame.frmData.length, 0, 0);
                                }
                            }
                        }
                    }catch(Exception e){

                        // Any exception on the input side is handled like a missing input buffer:
                        // the frame is kept for retry and the wait is measured.
                        LogUtils.I(TAG,"dequeueInputBuffer err");
                        WaitForDecoder = true;
                        inputWaitNow = System.currentTimeMillis();


                        inputWaitMs = inputWaitNow - inputWaitSince;

                        if(inputWaitMs > 10000){
                            inputWaitMs = 0;
                            inputWaitSince = inputWaitNow;
                        }

                        if (mDecodeListener != null)
                            mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);

                    }
                    try {
                        // After an immediate miss, the loop tries up to five more times with 50 ms
                        // sleeps, adding at most about 250 ms per pass.
                        int outputBufferIndex = decoder.dequeueOutputBuffer(info, 0);
                        if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            int i = 0;
                            while (i<5){

                                outputBufferIndex = decoder.dequeueOutputBuffer(info, 0);
                                LogUtils.I(TAG,"dequeueOutputBuffer: outputBufferIndex "+outputBufferIndex);

                                if (outputBufferIndex >= 0){
                                    break;
                                }
                                Thread.sleep(50);
                                i++;
                            }

                        }
                        // Every frame that reaches this point is reported, with the decoded flag
                        // true only when an output buffer was obtained.
                        if (mDecodeListener != null) mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), (outputBufferIndex >= 0) ? true : false, false, avFrame.isIFrame(),false);

                        if (outputBufferIndex >= 0) {

                            // Size is read again on each decoded frame, so the getters follow
                            // resolution changes.
                            MediaFormat mOutputFormat = decoder.getOutputFormat();
                            mVideoWidth = mOutputFormat.getInteger("width");
                            mVideoHeight = mOutputFormat.getInteger("height");

                            if (!monitorReadyNotified && mMediaCodecListener != null) {

                                mMediaCodecListener.monitorIsReady();
                                monitorReadyNotified = true;
                            }
                            outputWaitMs = 0;

                            outputSuccess = true;

                            long clockAfter = System.currentTimeMillis();

                            // Closes a one-second window. Frames released since clockLast become
                            // keepFPS, and counting restarts.
                            if (clockAfter - clockLast >= 1000) {
                                clockLast = clockAfter;
                                keepFPS = drawFPS;
                                drawFPS = 0;
                            }

                            mCamera.decodedVideoFrames++;
                            // Only for the camera's first frame, this logs the seconds since
                            // getIpCamStartTime, then clears the flag so later frames take the
                            // plain release.
                            if (mCamera.getIsFirstFrame()) {
                            	LogUtils.I("TestTool","Try releaseOutputBuffer.");
                                // Passing true draws the buffer on the configured Surface and
                                // returns it to the decoder.
                                decoder.releaseOutputBuffer(outputBufferIndex, true);
                                LogUtils.I(TAG, "Try releaseOutputBuffer.(Done)\n" + "Decode first frame(hardware):"
                                        + ((float) (System.currentTimeMillis() - (long) mCamera.getIpCamStartTime())
                                        / 1000)
                                        + " s.");
                                mCamera.setIsFirstFrame(false);
                            } else {
                                decoder.releaseOutputBuffer(outputBufferIndex, true);
                            }

							++drawFPS;

							++mDecodeCount;
							// Mirrors the count into the static field so it can be read without an
							// instance.
							mDecodeCount_temp = mDecodeCount;
                            try {
                                if (mCamera != null) {
                                    // Called with false for each displayed frame. Once more than
                                    // 60 seconds have passed since lastStatsTime, both counters
                                    // are also called with true.
                                    mCamera.increaseDispFrmPreSec(false);
                                }

                                long timeNow = System.currentTimeMillis();
                                if (timeNow - lastStatsTime > 60 * 1000) {
                                    if (mCamera != null) {
                                        mCamera.increaseDispFrmPreSec(true);
                                        mCamera.increaseRecvFrmPreSec(true);
									}
                                    lastStatsTime = timeNow;
                                }

                            } catch (IllegalStateException e1) {
                                if (mDecodeListener != null) mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);
                            }catch (Exception e1) {
                            if (mDecodeListener != null) mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);

                        }
                        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // Still no output after the retries. The output wait is measured from
                            // outputWaitSince with the same reset above 10000 ms as input, and it
                            // counts toward the 7000 ms limit only before the first success.
                            LogUtils.I(TAG, "no output from decoder available " + outputWaitMs);
                            outputWaitNow = System.currentTimeMillis();
                            outputWaitMs = outputWaitNow - outputWaitSince;
                            if(outputWaitMs > 10000){
                                outputWaitMs = 0;
                                outputWaitSince = outputWaitNow;
                            }

                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // Only logged, because output goes to the Surface and the output
                            // buffer array is never read.
                            LogUtils.I(TAG, "decoder output buffers changed");
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Updates the video size as soon as the decoder announces a new
                            // format.
                            MediaFormat Outputformat = decoder.getOutputFormat();
                            mVideoWidth = Outputformat.getInteger("width");
                            mVideoHeight = Outputformat.getInteger("height");
                            LogUtils.I(TAG, "decoder output format changed: w:" + mVideoWidth + ",h:" + mVideoHeight + "  =>" + Outputformat);
                        } else if (outputBufferIndex >= 0) {
                        } else {
                            LogUtils.E(TAG, "unexpected result from decoder.dequeueOutputBuffer: " + outputBufferIndex);
                        }
                    }catch (IllegalStateException e1) {
                        if (mDecodeListener != null) mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);
                    } catch (Exception e2){

                        if (mDecodeListener != null) mDecodeListener.onDecodeResult(mCamera, mAVChannel, (int) avFrame.getFrmNo(), avFrame.getTimeStamp(), false, false, avFrame.isIFrame(),false);

                    }
                }
                else{
                    // Idle: a 4 ms sleep, then clearing the anchor so the next frame starts pacing
                    // fresh instead of being delayed to catch up.
                    try { Thread.sleep(4);} catch (InterruptedException e) {
                        e.printStackTrace();}
                    baseTimeStamp = 0;
                    baseSystemTime = 0;
                    idleTime = 0;
                }
            }
            try {
                // Runs after the loop ends, including after an unavailable report. Errors from
                // stop or release are only logged.
                decoder.stop();
                decoder.release();
                decoder = null;
            } catch (Exception ex) {
                LogUtils.E(TAG,"decoder stop/release ERROR!");
                ex.printStackTrace();
            }

            LogUtils.I(TAG,"===ThreadRender exit===");
        }
    }

    /**
     * Static copy of the most recent decode count, written by the render thread and by
     * getDecodedCount.
     */
    public static long mDecodeCount_temp = 0;

    public long getDecodedCount() {
        mDecodeCount_temp = mDecodeCount;
        return mDecodeCount;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * This blocks the caller until the render thread, if any, has finished. The queue is cleared
     * only after the old thread has finished.
     */
    public void resetCodec() {

        if(mThreadRender!=null){
            mThreadRender.stopRendering();
            try {
                mThreadRender.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        VideoFrameQueue.removeAll();
        // The new thread uses the current static Surface and mMimeType and starts with fresh
        // pacing, wait and I-frame state. It starts whether or not the surface is ready.
        mThreadRender = new RenderThread(mSurface);
        mThreadRender.start();
    }

    public void cleanFrameQueue() {
        // Clears the static queue that every instance shares.
        VideoFrameQueue.removeAll();
    }
    private GestureDetector mGestureDetector;


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


        if(mCurrentScale >1 || mPinchedMode == ZOOM){
            return false;
        }

        LogUtils.I(TAG,"velocityX: " + Math.abs(velocityX) + ", velocityY: " + Math.abs(velocityY));
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0)
                mCamera.sendIOCtrl(mAVChannel,
                        4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0)
                mCamera.sendIOCtrl(mAVChannel,
                        4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0)
                mCamera.sendIOCtrl(mAVChannel,
                        4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0)
                mCamera.sendIOCtrl(mAVChannel,
                        4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        }
        // Posted after every fling that gets past the zoom check, even when no direction matched.
        // The Handler uses the calling thread's looper, so this runs on the thread that delivered
        // the touch.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mCamera != null && mAVChannel >= 0)
                    mCamera.sendIOCtrl(mAVChannel,
                            4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) PTZ_SPEED,
                                    (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }, PTZ_DELAY);

        return false;
    }

    public void SetClickListener(Zoom_Listener l) {
        // Sets the static listener, replacing it for every instance.
        mClick_Listener = l;
    }
    @Override
    public void HorizontalScrollTouch(View v, MotionEvent e) {

        // Lets a scrolling container pass its touches into the same zoom, drag and click handling.
        onTouch(v,e);

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The detector sees every event first, which is how onFling gets its input.
        mGestureDetector.onTouchEvent(event);
        if (isSetGestureDetector) {
            return true;
        }
        float newDist;
        // Masking removes the pointer index, so a second finger shows up as ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                click = true;
                mStartClickPoint.set(event.getX(), event.getY());
                if (mCurrentScale > 1) {// for screen panning
                    mPinchedMode = DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// for two point zoom in/out
                float distance = spacing(event);
                click = true;
                if (distance > 10f) {// fingers that are too close together do not start zooming.
                    mPinchedMode = ZOOM;
                    mOrigDist = distance;// get the original distance when two fingers touch screen.
                    LogUtils.I(TAG, "" + mPinchedMode);
                    LogUtils.I(TAG, "Action_Pointer_Down -> origDist(" + mOrigDist + ")");
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers also counts as a click if neither moved far, so a
                // two-finger tap fires OnClick. The mode resets to NONE only at scale 1.
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) mMonitorClickListener.OnClick();
                }
                if (mCurrentScale == 1) {
                    mPinchedMode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:// 終止拖曳
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) mMonitorClickListener.OnClick();
                }

                // The zoom flag is checked only when a camera is attached.
                if(mCamera != null && mCamera.mZoom)
                {
                    // After a pinch sets mZoom, the final lift notifies the zoom listener once and
                    // clears the flag.
                    if(mClick_Listener!=null)
                    {
                        mClick_Listener.OnClick_Zoom();
                    }
                    mCamera.mZoom=false;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 拖曳or縮放
                PointF p = new PointF();
                p.set(event.getX(), event.getY());
                int offsetX = (int) p.x - (int) mStartClickPoint.x;
                int offsetY = (int) p.y - (int) mStartClickPoint.y;
                // Movement over 20 px on either axis, measured from the touch-down point, cancels
                // the pending click.
                if (Math.abs(offsetX) > 20 || Math.abs(offsetY) > 20) click = false;

                if (mPinchedMode == DRAG) {// drag screen
                    long now = System.currentTimeMillis();
                    long delta = now - mLastZoomTime;
                    if (delta < 33) {// not follow every move -> 1 sec / 30
                        // frames = 33 ms
                        return true;
                    }

                    // The parent must be a LinearLayout, or these casts throw. Each axis pans only
                    // when the view is larger than its parent, and otherwise that margin is pinned
                    // to 0.
                    LinearLayout parent = (LinearLayout) getParent();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                    if (getWidth() <= parent.getWidth()) {
                        params.leftMargin = 0;
                    } else {
                        offsetX = (int) (event.getX() - mStartClickPoint.x);
                        // left/right boundary.
                        if (getLeft() + offsetX > 0) {
                            params.leftMargin += Math.abs(getLeft());
                        } else if (getRight() + offsetX < parent.getWidth()) {
                            params.leftMargin += parent.getWidth() - getRight();
                        } else {
                            params.leftMargin += offsetX;
                        }
                    }

                    if (getHeight() <= parent.getHeight()) {
                        params.topMargin = 0;
                    } else {
                        offsetY = (int) (event.getY() - mStartClickPoint.y);
                        // top/bottom boundary
                        if (getTop() + offsetY > 0) {
                            params.topMargin += Math.abs(getTop());
                        } else if (getBottom() + offsetY < parent.getHeight()) {
                            params.topMargin += parent.getHeight() - getBottom();
                        } else {
                            params.topMargin += offsetY;
                        }
                    }

                    setLayoutParams(params);
                } else if (mPinchedMode == ZOOM) {
                    long now = System.currentTimeMillis();
                    long delta = now - mLastZoomTime;
                    if (delta < 33) {// not follow every move -> 1 sec / 30 frames = 33 ms
                        return true;
                    }
                    if (event.getPointerCount() == 1) return true;
                    newDist = spacing(event);
                    // Scale grows by the ratio of the new spacing to the previous one, and the new
                    // spacing becomes the next reference. From 200 px to 260 px multiplies by 1.3,
                    // turning scale 1.0 into 1.3.
                    float tempScale = newDist / mOrigDist;
                    if (mCamera != null) mCamera.mZoom = true;
                    mCurrentScale *= tempScale;
                    mOrigDist = newDist;
                    // Past the ceiling, the scale is clamped and the layout is left unchanged for
                    // this step.
                    if (mCurrentScale > mCurrentMaxScale) {
                        mCurrentScale = mCurrentMaxScale;
                        return true;
                    }

                    if (mCurrentScale < 1) {
                        mCurrentScale = 1;
                    }

                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) getLayoutParams();
                    // Size is the base from surfaceChanged times the scale. A 1080x608 base at 1.3
                    // becomes 1404x790. Margins reset, so panning starts again from the top-left
                    // corner.
                    lParams.width = (int) (mMiniVideoWidth * mCurrentScale);
                    lParams.height = (int) (mMiniVideoHeight * mCurrentScale);
                    lParams.setMargins(0,0,0,0);

                    setLayoutParams(lParams);

                    LogUtils.I(TAG, "newDist(" + newDist + ") / origDist(" + mOrigDist + ") = zoom scale("
                            + mCurrentScale + ")");
                    mLastZoomTime = System.currentTimeMillis();

                    if (mMediaCodecListener != null) {
                        // Listeners get the clamped scale after the layout has been changed.
                        mMediaCodecListener.zoomSurface(mCurrentScale);
                    }

                }

                break;
        }
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }
}
