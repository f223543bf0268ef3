/*
 * Shows a camera channel's video on a TextureView and lets the user pan a zoomed picture, tap it,
 * or fling to steer the camera. Each touch goes first to the scale and gesture detectors. onTouch
 * then pans mScaleMatrix, clamping it with checkMatrixBounds, and tracks whether the touch counts
 * as a click. onFling turns a long swipe at scale 1 into a PTZ command and later posts
 * PtzStopTask. attachCamera registers this view as listener and snapshot handler, and hardSnapshot
 * saves the current texture frame as a JPEG sized to a byte budget.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class Monitor extends TextureView implements View.OnTouchListener, IMonitor,
                                                    IRegisterIOTCListener, GestureDetector.OnGestureListener, IHardSnapshot {
    private static final String TAG = "Monitor";
    /**
     * Byte budget for saveImage when the caller passes size <= 0: 600 * 2000 = 1,200,000.
     */
    private final long DEFAULT_BITMAP_PIXELS = (600 * 2000L);
    /**
     * When the finger count changes, onTouch resets mLastX/mLastY to the new centroid, so adding
     * or lifting a finger does not make the picture jump.
     */
    private int lastPointerCount;
    private float mLastX;
    private float mLastY;
    private final float SCALE_MAX = 4.0f;
    private final float SCALE_INIT = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Holds the pan and zoom applied to the texture; getScale reads its x scale and getMatrixRectF
     * maps through it.
     */
    final Matrix mScaleMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * Whether checkMatrixBounds clamps each axis; onTouch clears an axis when the picture is
     * narrower or shorter than the view along it.
     */
    private boolean isCheckTopAndBottom = true;
    private boolean isCheckLeftAndRight = true;

    Camera mCamera;
    /**
     * -1 means no channel; onFling sends no command while it is negative.
     */
    int mAVChannel = -1;
    private MonitorClickListener mMonitorClickListener = null;
    private InterfaceCtrl.OnPlaySuccessListener mPlaySuccessListener = null;
    private int setCount;
    /**
     * Set on ACTION_DOWN and cleared once the finger strays more than 20 px from the down point;
     * if still set at up, pointer-up or cancel, OnClick fires once and the flag is reset.
     */
    private boolean click = false;

    public boolean mEnableDither = false;
    private boolean mbEnablePTZ = true;

    /**
     * A fling must cover over 100 px along one axis; with a velocity threshold of 0, any nonzero
     * speed passes.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 0;
    private static final int PTZ_SPEED = 8;
    /**
     * Milliseconds between a fling and the posted PtzStopTask.
     */
    private static final int PTZ_DELAY = 1500;
    private boolean isSetGestureDetector = true;
    private GestureDetector mGestureDetector;

    public Monitor(Context context) {
        this(context, null);
    }

    public Monitor(Context context, AttributeSet attr) {
        super(context, attr);
        setSurfaceTextureListener(mTextureListener);
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
        setOnTouchListener(this);
        mGestureDetector = new GestureDetector(context, this);
    }

    /**
     * Position of the first pointer at ACTION_DOWN, used to measure how far a press has moved.
     */
    private PointF mPointF = new PointF();
    /**
     * Cleared on each ACTION_DOWN; onFling uses it to ignore the first fling after a zoom back to
     * scale 1.
     */
    boolean isScale = false;
    TextureView.SurfaceTextureListener mTextureListener = new MonitorSurfaceListener(this);
    ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new MonitorScaleListener(this);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detectors see every event, even when PTZ is disabled and the rest is skipped.
        if (isSetGestureDetector) {
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        // Returning false leaves the event unconsumed, so no pan or click is handled.
        if (!mbEnablePTZ) {
            return false;
        }
        // Pans follow the centroid of all pointers; fingers at x=100 and x=300 give x=200.
        float x = 0, y = 0;
        int pointIndex = event.getPointerCount();

        for (int i = 0; i < pointIndex; i++) {
            x = x + event.getX(i);
            y = y + event.getY(i);
        }
        x = x / pointIndex;
        y = y / pointIndex;
        if (pointIndex != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointIndex;
        int pointX;
        int pointY;
        RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isScale = false;
                click = true;
                // When zoomed past the view size, the parent is told not to intercept, so a
                // scrolling container cannot take over the drag.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPointF.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() ||
                        rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                float dx = x - mLastX;
                float dy = y - mLastY;
                // An axis on which the picture is smaller than the view gets no movement and no
                // clamping.
                isCheckTopAndBottom = isCheckLeftAndRight = true;
                if (rectF.width() < getWidth()) {
                    dx = 0;
                    isCheckLeftAndRight = false;
                }
                if (rectF.height() < getHeight()) {
                    dy = 0;
                    isCheckTopAndBottom = false;
                }
                // The pan step is scaled by the zoom, clamped to 0.5..2; at scale 3 a 10 px drag
                // moves the picture 20 px.
                float xxxx = getScale();
                if (xxxx > 2f)
                    xxxx = 2f;
                if (xxxx < .5f) {
                    xxxx = .5f;
                }
                mScaleMatrix.postTranslate(dx * xxxx, dy * xxxx);
                // The bounds must be clamped before setTransform, or the view would briefly show
                // an empty edge.
                checkMatrixBounds();
                setTransform(mScaleMatrix);
                mLastX = x;
                mLastY = y;

                PointF p = new PointF();
                p.set(event.getX(), event.getY());
                pointX = (int) p.x;
                pointY = (int) p.y;

                int xx = pointX - (int) mPointF.x;
                int yy = pointY - (int) mPointF.y;
                // 移动超过 20 像素则不再视为点击
                if (Math.abs(xx) > 20 || Math.abs(yy) > 20) {
                    click = false;
                }
                break;
            // A cancel still fires a pending click, as up and pointer-up do.
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) {
                        mMonitorClickListener.OnClick();
                    }
                }
                break;

            // lastPointerCount is not reset here; the changed count on the next move resets the
            // centroid instead.
            case MotionEvent.ACTION_POINTER_UP: // 第二个手指松开
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) {
                        mMonitorClickListener.OnClick();
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 最后一个手指松开
            {
                lastPointerCount = 0;
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) {
                        mMonitorClickListener.OnClick();
                    }
                }
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * For an axis at least as large as the view, a gap at either edge is closed; for a smaller
     * axis, the picture is centred. With view width 1000, rect width 800 and right 950: deltaX =
     * 500 - 950 + 400 = -50, which puts left at 100.
     */
    final void checkBorderAndCenterWhenScale() {
        RectF rect = getMatrixRectF();

        int width = getWidth();
        int height = getHeight();
        float deltaX = 0;
        float deltaY = 0;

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
            deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < height) {
            deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Snaps a gap at either edge back to the view edge on the enabled axes; if both edges on one
     * axis have gaps, the bottom or right check wins. With view height 720 and rect top 30, bottom
     * 900: deltaY = -30.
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
     * Maps the view's full bounds through mScaleMatrix, giving where the picture currently lies on
     * screen.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mScaleMatrix;
        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Reads only MSCALE_X, so this is the horizontal scale alone.
     */
    public final float getScale() {
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * getBitmap fills a bitmap of the requested size from the texture, so the scale is normally
     * 1:1. Both bitmaps are recycled in finally on success or failure, and the isRecycled checks
     * cover the case where both names refer to one bitmap.
     */
    private boolean saveImage(String name, long size, int width, int height) {
        long currentTimeMillis = System.currentTimeMillis();
        if (width > 0 && height > 0) {
            Bitmap bitmap = getBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(width * 1f / sourceWidth, height * 1f / sourceHeight);
            Bitmap resizeBitmap = bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                //未指定大小时默认限制图片大小为1200000Byte
                float q = 100.0f;
                // The estimate uses the uncompressed byte count. For a 1280x720 RGB_565 bitmap
                // (1,843,200 bytes) and the default limit, q=70 gives 1,290,240, which is too
                // large, so the loop stops at q=65 with 1,198,080.
                long limit = size > 0 ? size : DEFAULT_BITMAP_PIXELS;
                //逐步降低压缩质量，直到按质量估算的大小不超过限制，最低为10
                while (q != 10 && resizeBitmap.getByteCount() * (q / 100) > limit){
                    q -= 5.0f;
                }
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, (int) q, stream);
                stream.flush();
                stream.close();
                LogUtils.I(TAG, "saveImage: path = " + name + " spent = " + (System.currentTimeMillis() - currentTimeMillis) + " quality = " + q);
            } catch (IOException e) {
                LogUtils.E(TAG, e.toString());
                return false;
            } finally {
                if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
                    resizeBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {
            LogUtils.E(TAG, "[saveImage]-视频宽高不正确，截图失败");
            return false;
        }
        return true;
    }

    @Override
    public boolean hardSnapshot(String name, long size, int width, int height) {
        return saveImage(name, size, width, height);
    }

    @Override
    public void attachCamera(Camera camera, int channel) {
        mCamera = camera;
        mCamera.registerIOTCListener(this);
        mCamera.registerHardSnapshot(this, channel);
        mAVChannel = channel;

        isAttachCamera = true;
        if (isViewAvailable && isAttachCamera) {
            mCamera.setTextureView(this, channel);
        }
    }

    @Override
    public void deattachCamera() {
        mAVChannel = -1;
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
    }

    @Override
    public void enableDither(boolean enableDither) {

    }

    @Override
    public void snapshot(String path) {

    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        mMonitorClickListener = listener;
    }

    @Override
    public void HorizontalScrollTouch(View v, MotionEvent event) {

    }

    @Override
    public void setMonitorBackgroundColor(int color) {

    }

    @Override
    public void callSurfaceChange() {

    }

    @Override
    public void setMediaCodecListener(MediaCodecListener listener) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, int dataSize, byte[] data) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int nResultCode) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int nAVChannelId, int nResultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int i1, int i2, boolean IsI) {
        if (mPlaySuccessListener != null) {
            mPlaySuccessListener.onSuccess(avChannel);
        }
    }

    public void setOnPlaySuccessListener(InterfaceCtrl.OnPlaySuccessListener listener) {
        mPlaySuccessListener = listener;
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean listenStatus) {

    }

    @Override
    public void resetCodec() {

    }

    @Override
    public void cleanFrameQueue() {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int i1, int i2, byte[] Date, boolean IsI, int timeStamp) {

    }

    @Override
    public void setMaxZoom(float zoomRate) {

    }

    public void setPTZ(boolean enablePTZ) {
        mbEnablePTZ = enablePTZ;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (getScale() != SCALE_INIT) {
            LogUtils.I(TAG, "[onFling]-return 1");
            return false;

        } else if (isScale && getScale() == SCALE_INIT) {
            isScale = false;
            LogUtils.I(TAG, "[onFling]-return 2");
            return false;
        }
        LogUtils.I(TAG, "[onFling]-velocityX = " + velocityX + ", velocityY = " + velocityY + ", mAVChannel = " + mAVChannel);
        // 4097 为云台控制命令
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0) {
                mCamera.sendIOCtrl(mAVChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0) {
                mCamera.sendIOCtrl(mAVChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0) {
                mCamera.sendIOCtrl(mAVChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (mCamera != null && mAVChannel >= 0) {
                mCamera.sendIOCtrl(mAVChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }
        // The stop task is posted after every fling that gets here, even when no command was sent;
        // Handler() binds to the calling thread's looper.
        new Handler().postDelayed(new PtzStopTask(this), PTZ_DELAY);

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void setOnGestureListener(GestureDetector listener) {
        if (listener != null) {
            mGestureDetector = listener;
            isSetGestureDetector = true;
        } else {
            isSetGestureDetector = false;
        }
    }


    @SuppressLint("PrivateApi")
    @Override
    public void setTransform(Matrix transform) {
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
     * attachCamera sets isAttachCamera and passes the texture to the camera only when
     * isViewAvailable is already true.
     */
    boolean isAttachCamera = false;
    boolean isViewAvailable = false;

}
