/*
 * Receives camera video frames through the IOTC listener callback and queues them, starting at the
 * first I-frame, in a static queue shared by every instance. A background thread decodes them with
 * an MPEG-4 ("video/mp4v-es") MediaCodec that renders straight onto this view's surface. The first
 * surfaceChanged starts that thread, surfaceDestroyed signals it to stop, and resetCodec joins it
 * and starts a new one on the stored surface. The decode loop paces input by mapping frame
 * timestamps to wall-clock time and drops P frames while it runs far behind. Touch input drives a
 * one-finger drag and a two-finger pinch on mRectCanvas, and the pinch reports each zoom scale to
 * the MediaCodecListener.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import common.framework.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class MediaCodecMonitor_MPEG4 extends SurfaceView implements
		SurfaceHolder.Callback, IRegisterIOTCListener, IMonitor,
		GestureDetector.OnGestureListener, View.OnTouchListener, Zoom_Listener {

	public boolean mEnableDither = false;

	private final static float DEFAULT_MAX_ZOOM_SCALE = 2.0f;

	/**
	 * Channel given to attachCamera; deattachCamera resets it to -1.
	 */
	int mAVChannel = -1;
	Camera mCamera;

	/**
	 * Null until the first surfaceChanged; surfaceDestroyed sets it back to null.
	 */
	private DecodeRenderThread mThreadRender = null;
	private ByteBuffer mLastFrame = null;
	/**
	 * Written by the decode thread once per rendered output buffer and read from other threads
	 * through getDecodedCount, hence volatile.
	 */
	private volatile long mDecodeCount = 0;
	private static final int PTZ_SPEED = 8;

	/**
	 * Static, so all instances share one queue: receiveFrameDataForMediaCodec adds at the tail and
	 * the decode thread removes from the head.
	 */
	public static AVFrameQueue VideoFrameQueue = new AVFrameQueue();
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * When non-null, the decode thread reads it whole at start and takes the alternate input
	 * branch on every iteration.
	 */
	private InputStream inputStream = null;
	private static final int PTZ_DELAY = 1500; // milliseconds

	public static int FFmpegDecoder_Width;
	public static int FFmpegDecoder_Height;
	int mVideoWidth;
	int mVideoHeight;
	/**
	 * Area the zoomed image occupies; it counts as "zoomed or moved" whenever it differs from the
	 * vLeft/vTop/vRight/vBottom rectangle.
	 */
	private Rect mRectCanvas = new Rect();// 3x3
	private Rect mRectMonitor = new Rect();
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int NONE = 0;
	private int mPinchedMode = NONE;
	private float mCurrentMaxScale = DEFAULT_MAX_ZOOM_SCALE;
	private PointF mStartPoint = new PointF();
	/**
	 * Finger spacing at the previous zoom step, so each new spacing divided by it gives the step's
	 * incremental scale.
	 */
	private float mOrigDist = 0;
	/**
	 * Cumulative zoom, kept between 1.0 and mCurrentMaxScale.
	 */
	private float mCurrentScale = 1.0f;
	private int mCurVideoHeight = 0;
	private int vLeft;
	private int vTop;
	private int vRight;
	private int vBottom;
	private PointF mStartClickPoint = new PointF();
	private PointF mMidPoint = new PointF();
	/**
	 * Set only at the end of a zoom step; both drag and zoom skip moves that come within 33 ms of
	 * it.
	 */
	private long mLastZoomTime;
	/**
	 * Start of the current one-second window used to roll drawFPS into keepFPS.
	 */
	private long clockLast = 0;
	public static int drawFPS = 0;
	private MonitorClickListener mMonitorClickListener = null;
	private MediaCodecListener mMediaCodecListener = null;
	private static Surface mSurface;
	/**
	 * True from a finger going down until it moves more than 20 px on either axis; a release while
	 * still true counts as a click.
	 */
	private boolean click = false;
	/**
	 * When true, the next rendered frame clears it and schedules StopShowTask after
	 * LIVEVIEW_AVAILABE_TIME (60000 ms).
	 */
	private boolean mLiveViewLock = false;
	public static int keepFPS = 0;
	private static final int LIVEVIEW_AVAILABE_TIME = 60000;
	public static long mDecodeCount_temp = 0;
	/**
	 * Static, so the last listener given to SetClickListener is the one every instance notifies.
	 */
	private static Zoom_Listener mClick_Listener = null;
	/**
	 * Stays false until an I-frame arrives, so leading P frames that lack a reference frame are
	 * not queued.
	 */
	private boolean mStartRecv = false;

	/**
	 * When true, the decode loop retries the held avFrame instead of taking a new one from the
	 * queue.
	 */
	private boolean WaitForDecoder = false;
	// Frame currently handed to the decoder, kept while waiting for an input buffer
	AVFrame avFrame = null;
	// Touch event
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 0;

	public void SetClickListener(Zoom_Listener listener) {
		mClick_Listener = listener;
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the two points into point; for example (0,0) and (10,20) give (5,10).
	 */
	private void parseMidPoint(PointF point, float x1, float y1, float x2,
			float y2) {
		float x = (x1 + x2) / 2;
		float y = (y1 + y2) / 2;
		point.set(x, y);
	}

	public MediaCodecMonitor_MPEG4(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface callback is what later starts decoding in surfaceChanged.
		getHolder().addCallback(this);
		VideoFrameQueue.setKeepFram(150);
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
	}

	@Override
	public void attachCamera(Camera camera, int avChannel) {
		mCamera = camera;
		// Registering makes frames arrive through receiveFrameDataForMediaCodec.
		mCamera.registerIOTCListener(this);
		mAVChannel = avChannel;
	}

	@Override
	public void HorizontalScrollTouch(View v, MotionEvent e) {
		onTouch(v, e);
	}

	@Override
	public void cleanFrameQueue() {
		VideoFrameQueue.removeAll();
	}

	@Override
	public void setOnGestureListener(GestureDetector listener) {
	}

	@Override
	public void deattachCamera() {
		// Only detaches the listener and resets state; the decode thread and the frame queue are
		// left running and filled.
		mAVChannel = -1;
		mLiveViewLock = false;
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
	}

	@Override
	public void snapshot(String path) {
	}

	@Override
	public void enableDither(boolean enable) {
		mEnableDither = enable;
	}

	@Override
	public void setMaxZoom(float maxXY) {
		mCurrentMaxScale = maxXY;
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, final int avChannel,
			long bitRate, int frameRate, int onlineNum, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int nOnlineNum, byte[] FrameInfo,
			boolean isSuccess, int timeStamp) {
		try {
			// A new direct buffer per frame holds the copied bytes; any exception in this block is
			// swallowed, so that frame is simply not queued.
			mLastFrame = ByteBuffer.allocateDirect(length);
			mLastFrame.put(buf, 0, length);
			AVFrame avFrame = new AVFrame(nOnlineNum, (byte) 0, FrameInfo,
					mLastFrame.array(), 0);

			if (avFrame.isIFrame()) {
				mStartRecv = true;
			}

			if (mStartRecv) {
				VideoFrameQueue.addLast(avFrame);
			}
			// clear only resets position and limit; the bytes already wrapped in the AVFrame are
			// left as they are.
			mLastFrame.clear();

		} catch (Exception e) {
		}

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {


	}

	@Override
	public void OnClick_Zoom() {

	}

	@Override
	public void callSurfaceChange() {

	}

	@Override
	public void setMediaCodecListener(MediaCodecListener listener) {
		mMediaCodecListener = listener;

	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the gesture detector first; the method always returns true, so the
		// view consumes the whole gesture.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // Single finger hit down event
			click = true;
			mStartClickPoint.set(event.getX(), event.getY());
			mPinchedMode = NONE;
			// Dragging is armed only when the canvas no longer matches the base rectangle, i.e.
			// after a zoom or move.
			if (mRectCanvas.left != vLeft || mRectCanvas.top != vTop
					|| mRectCanvas.right != vRight
					|| mRectCanvas.bottom != vBottom) {
				mPinchedMode = DRAG;
				mStartPoint.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			PointF currentPoint = new PointF();
			currentPoint.set(event.getX(), event.getY());

			int dx_click = (int) currentPoint.x - (int) mStartClickPoint.x;
			int dy_click = (int) currentPoint.y - (int) mStartClickPoint.y;

			// For example, a finger that drifts 25 px right is no longer treated as a tap.
			if (Math.abs(dx_click) > 20 || Math.abs(dy_click) > 20) {
				click = false;
			}

			if (mPinchedMode == DRAG) {

				long now = System.currentTimeMillis();
				// Since mLastZoomTime changes only in the zoom branch, this limit bites on drags
				// only within 33 ms of a zoom step.
				if (now - mLastZoomTime < 33) // millisecond
					return true;// 1000ms/33ms约为30frames/s
				int dx = (int) currentPoint.x - (int) mStartPoint.x;
				int dy = (int) currentPoint.y - (int) mStartPoint.y;
				// Replacing the start point makes each move apply only the delta since the
				// previous move.
				mStartPoint = currentPoint;

				Rect added = new Rect();
				added.set(mRectCanvas);
				added.offset(dx, dy);

				int cw = added.right - added.left;
				int ch = added.bottom - added.top;
				int mw = mRectMonitor.right - mRectMonitor.left;
				int mh = mRectMonitor.bottom - mRectMonitor.top;

				// Portrait: horizontal overflow snaps the edge to the monitor, e.g. canvas left
				// -100 moved by +150 gives left 50, clamped to monitor left 0; vertical overflow
				// restores the previous canvas edge, undoing the vertical move.
				if (mh > mw) { // 直向
					if (added.left > mRectMonitor.left) {
						added.left = mRectMonitor.left;
						added.right = added.left + cw;
					}
					if (added.top > mRectMonitor.top) {
						added.top = mRectCanvas.top;
						added.bottom = added.top + ch;
					}
					if (added.right < mRectMonitor.right) {
						added.right = mRectMonitor.right;
						added.left = added.right - cw;
					}
					if (added.bottom < mRectMonitor.bottom) {
						added.bottom = mRectCanvas.bottom;
						added.top = added.bottom - ch;
					}
				} else { // 橫向
					if (added.left > mRectMonitor.left) {
						added.left = mRectCanvas.left;
						added.right = added.left + cw;
					}
					if (added.top > mRectMonitor.top) {
						added.top = mRectMonitor.top;
						added.bottom = added.top + ch;
					}
					if (added.right < mRectMonitor.right) {
						added.right = mRectCanvas.right;
						added.left = added.right - cw;
					}
					if (added.bottom < mRectMonitor.bottom) {
						added.bottom = mRectMonitor.bottom;
						added.top = added.bottom - ch;
					}
				}

				System.out.println("offset (" + dx + ", " + dy
						+ "), after offset rect = (" + added.left + ", "
						+ added.top + ", " + added.right + ", " + added.bottom
						+ ")");

				mRectCanvas.set(added);

			} else if (mPinchedMode == ZOOM) {
				long now = System.currentTimeMillis();
				if (now - mLastZoomTime < 33) // millisecond
					return true;// 1000ms/33ms約為30frames/s
				// With one finger left there is no spacing to measure, so the step is ignored.
				if (event.getPointerCount() == 1) {
					// no zoom in/out
					return true;
				}
				float newDist = spacing(event);
				// Ratio against the previous step, e.g. fingers spreading from 160 to 200 px give
				// 1.25.
				float scale = newDist / mOrigDist;

				// Marks that a zoom happened so ACTION_UP fires OnClick_Zoom and clears the flag.
				if (mCamera != null) mCamera.mZoom = true;
				float sumPoint_x = event.getX(0) + event.getX(1);
				float sumPoint_y = event.getY(0) + event.getY(1);
				float avg_x = sumPoint_x / 2;
				float avg_y = sumPoint_y / 2;

				int int_x = 9999999;
				int int_y = 9999999;

				if (avg_x >= 0 && avg_x <= 300) {
					int_x = Integer.parseInt("-" + (int) avg_x);
				} else if (avg_x >= 301) {
					int result = 0;
					if (avg_x < 400) {
						result = -1;
					} else if (avg_x == 400) {
						result = 0;
					} else {
						result = 1;
					}
					int_x = result;
				}
				if (avg_y >= 0 && avg_y <= 300) {
					int_y = Integer.parseInt("-" + (int) avg_y);
				} else if (avg_y >= 301) {
					int result = 0;
					if (avg_y < 350) {
						result = -1;
					} else if (avg_y == 350) {
						result = 0;
					} else {
						result = 1;
					}
					int_y = result;
				}

				// Above the maximum, the scale is clamped and the method returns before notifying
				// the listener, moving the rectangle or updating mLastZoomTime.
				mCurrentScale *= scale;
				mOrigDist = newDist;
				if (mCurrentScale > mCurrentMaxScale) {
					mCurrentScale = mCurrentMaxScale;
					return true;
				} else if (mCurrentScale < 1.0f) {
					mCurrentScale = 1.0f;
				}
				if (mMediaCodecListener != null) {
					mMediaCodecListener.zoomSurface(mCurrentScale);
				}
				System.out.println("newDist(" + newDist + ") / origDist("
						+ mOrigDist + ") = zoom scale(" + mCurrentScale + ")");

				// The canvas may grow to three times the base size; cw and ch are the base size
				// times the cumulative scale.
				int full_cw = (vRight - vLeft) * 3;
				int full_ch = (vBottom - vTop) * 3;
				int cw = (int) ((vRight - vLeft) * mCurrentScale);
				int ch = (int) ((vBottom - vTop) * mCurrentScale);

				// Edges scale about the monitor centre by the step ratio: width 800, left 0, scale
				// 1.25 give 400 - 400*1.25 = -100.
				int l = (int) (mRectMonitor.width() / 2
						- (mRectMonitor.width() / 2 - mRectCanvas.left) * scale);
				int t = (int) (mRectMonitor.height() / 2
						- (mRectMonitor.height() / 2 - mRectCanvas.top) * scale);
				int r = l + cw;
				int b = t + ch;

				// If either dimension is not larger than the base, the canvas snaps back to the
				// base rectangle; if either reaches three times the base, the top-left is kept and
				// the size is fixed at the maximum.
				if (cw <= (vRight - vLeft) || ch <= (vBottom - vTop)) {

					l = vLeft;
					t = vTop;
					r = vRight;
					b = vBottom;

				} else {
					if (cw >= full_cw || ch >= full_ch) {
						l = mRectCanvas.left;
						t = mRectCanvas.top;
						r = l + full_cw;
						b = t + full_ch;
					}
				}

				mRectCanvas.set(l, t, r, b);

				System.out.println("zoom -> l: " + l + ", t: " + t + ", r: "
						+ r + ", b: " + b + ",  width: " + cw + ", height: " + ch);

				mLastZoomTime = System.currentTimeMillis();
			}
			break;

		case MotionEvent.ACTION_UP:
			// A finger lifted without moving fires OnClick; a gesture that zoomed then fires the
			// static zoom listener once.
			if (click == true) {
				click = false;
				if (mMonitorClickListener != null) {
					mMonitorClickListener.OnClick();
				}
			}
			if (mCamera != null && mCamera.mZoom == true) {

				if (mClick_Listener != null) {
					mClick_Listener.OnClick_Zoom();
				}

				mCamera.mZoom = false;

			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (click) {
				click = false;
				if (mMonitorClickListener != null) {
					mMonitorClickListener.OnClick();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger re-arms click, so lifting it without moving counts as a tap; a pinch
			// starts only when the fingers are more than 10 px apart.
			float newDist = spacing(event);
			click = true;
			if (newDist > 10f) {
				mPinchedMode = ZOOM;
				mOrigDist = newDist;
				LogUtil.debug("MediaCodecMonitor", mPinchedMode + "");
				System.out.println("Action_Pointer_Down -> origDist(" + mOrigDist
						+ ")");
			}
			break;
		}
		return true;
	}

	@Override
	public void SetOnMonitorClickListener(MonitorClickListener listener) {
		mMonitorClickListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Logs fling velocities only while unzoomed and not pinching; returns false either way.
		if (mCurrentScale > 1.0f || mPinchedMode == ZOOM) {
			// nothing to do
		} else {
			System.out.println("velocityX: " + Math.abs(velocityX)
					+ ", velocityY: " + Math.abs(velocityY));
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// Only the first call creates the decode thread; later size changes keep it running. The
		// surface is kept in a static field for resetCodec.
		if (mThreadRender == null) {
			mSurface = holder.getSurface();
			mThreadRender = new DecodeRenderThread(mSurface);
			mThreadRender.start();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// stopRendering only clears a flag, so the thread may still be in its last iteration when
		// this returns and will release the decoder itself.
		if (mThreadRender != null) {
			mThreadRender.stopRendering();
			mThreadRender = null;
		}
	}

	/**
	 * Owns the MediaCodec for its whole lifetime: it creates, configures and starts the codec in
	 * run, and stops and releases it when the loop ends.
	 */
	class DecodeRenderThread extends Thread {
		final MediaCodecMonitor_MPEG4 monitor = MediaCodecMonitor_MPEG4.this;

		private Surface outputSurface;
		MediaCodec decoder;
		/**
		 * Size used to configure the decoder; the real size is read from
		 * INFO_OUTPUT_FORMAT_CHANGED.
		 */
		private int formatWidth = 640;
		private int formatHeight = 360;
		/**
		 * Anchor pair that maps frame timestamps onto wall-clock time; a zero in either means no
		 * anchor has been set yet.
		 */
		long baseTimestamp = 0;
		long baseWallClock = 0;
		/**
		 * Lateness in ms of the last frame queued, i.e. its sleep time negated; above 2000 it
		 * triggers dropping P frames.
		 */
		long sleep_time = 0;
		long system_time = 0;
		long use_time = 0;
		/**
		 * Timestamp of the last frame queued or dropped, used for skip gaps and the one-second
		 * re-anchor check.
		 */
		long framstamp = 0;
		/**
		 * Failed input attempts since the last success; more than 20 fires Unavailable and
		 * restarts the count.
		 */
		int InputNoAvailableCnt = 0;

		boolean running = false;

		public DecodeRenderThread(Surface surface) {
			outputSurface = surface;
			running = true;
		}

		public void stopRendering() {
			running = false;
		}

		@Override
		public void run() {
			// Only used to gate the inputStream branch below.
			ByteBuffer audio_in = null;
			if (inputStream != null)
				try {
					audio_in = readToByteBuffer(inputStream);
				} catch (IOException e) {
					LogUtil.info("IOTCamera", "IOException");
				}
			LogUtil.info("IOTCamera", "create Video Format");
			MediaFormat format = MediaFormat.createVideoFormat(
					"video/mp4v-es", formatWidth, formatHeight);
			try {
				decoder = MediaCodec.createDecoderByType("video/mp4v-es");
			} catch (IOException e) {
				e.printStackTrace();
			}
			decoder.configure(format, outputSurface, null, 0);
			decoder.start();

			// Array indexed by the values dequeueInputBuffer returns.
			ByteBuffer[] inputBuffers = decoder.getInputBuffers();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// set while late P frames are dropped, cleared once a frame reaches the decoder
			int drop_frame = 0;

			// Each pass feeds at most one frame and polls one output buffer, both with zero
			// timeout, so the loop never blocks on the codec.
			while (running) {

				int inputIndex;
				if (InputNoAvailableCnt > 20 && mMediaCodecListener != null) {
					mMediaCodecListener.Unavailable();
					InputNoAvailableCnt = 0;
				}

				if (VideoFrameQueue.getCount() > 0) {

					// After a failed input attempt, the held frame is retried instead of being
					// replaced.
					if (WaitForDecoder == false) {
						avFrame = VideoFrameQueue.removeHead();
					}

					if(avFrame == null)
						continue;

					String frameCode = (avFrame.isIFrame() ? "I" : "P");
					if (avFrame != null) {

						// Case 1: while more than 2 s late, P frames are dropped and their
						// timestamp gap is taken off the lateness, e.g. 2500 - 33 = 2467;
						// drop_frame keeps later P frames dropped.
						if (!avFrame.isIFrame() && sleep_time > 2000) {
							long skip_time = (avFrame.getTimeStamp() - framstamp);
							LogUtil.info(
									"IOTCamera",
									"case 1. low decode performance, drop "
											+ frameCode
											+ " frame, skip time: "
											+ (avFrame.getTimeStamp() - framstamp)
											+ ", total skip: " + skip_time);
							framstamp = avFrame.getTimeStamp();
							sleep_time -= skip_time;
							drop_frame = 1;
							WaitForDecoder = false;
							continue;
						} else if (!avFrame.isIFrame() && drop_frame == 1) {

							long skip_time = (avFrame.getTimeStamp() - framstamp);
							LogUtil.info(
									"IOTCamera",
									"case 2. low decode performance, drop "
											+ frameCode
											+ " frame, skip time: "
											+ (avFrame.getTimeStamp() - framstamp)
											+ ", total skip: " + skip_time);
							framstamp = avFrame.getTimeStamp();
							sleep_time -= skip_time;
							WaitForDecoder = false;

							continue;
						}
					}

					boolean Input = false;
					try {
						if (inputStream == null && avFrame != null) {
							inputIndex = decoder.dequeueInputBuffer(0);
							if (inputIndex >= 0) {
								InputNoAvailableCnt = 0;
								Input = true;
								WaitForDecoder = false;
								ByteBuffer buffer = inputBuffers[inputIndex];
								buffer.clear();
								// Presentation time and flags are 0; pacing is done by sleeping
								// this thread instead.
								buffer.put(avFrame.frmData);
								decoder.queueInputBuffer(inputIndex, 0,
										avFrame.frmData.length, 0, 0);

								if (avFrame != null
										&& baseTimestamp != 0
										&& baseWallClock != 0) {
									long curSystemClock = System
											.currentTimeMillis();
									system_time = (curSystemClock - use_time);
									long frameTimestamp = avFrame
											.getTimeStamp();

									// For example, base timestamp 1000 at wall 50000 and a frame
									// at 1100 queued at 50060 give sleepTime 40 and lateness -40.
									long frameWallClock = baseWallClock
											+ (frameTimestamp - baseTimestamp);

									long sleepTime = (frameWallClock - curSystemClock);
									sleep_time = sleepTime * (-1);

									if (sleepTime >= 0) {
										// A jump of over 1000 ms between frames re-anchors the
										// mapping, and a sleep over 1000 ms then becomes 33.
										if (avFrame.getTimeStamp()
												- framstamp > 1000) {
											baseTimestamp = avFrame
													.getTimeStamp();
											baseWallClock = curSystemClock;

											LogUtil.info("IOTCamera",
													"RESET base timestamp");
											if (sleepTime > 1000) {
												sleepTime = 33;
											}
										}

										// A single sleep never exceeds one second.
										if (sleepTime > 1000) {
											sleepTime = 1000;
										}

										try {
											Thread.sleep(sleepTime);
										} catch (Exception e) {
										}

									}
									framstamp = avFrame.getTimeStamp();
								}

								// The first frame queued only sets the anchor and does not sleep.
								if (baseTimestamp == 0
										|| baseWallClock == 0) {
									baseTimestamp = avFrame.getTimeStamp();
									framstamp = avFrame.getTimeStamp();
									baseWallClock = System
											.currentTimeMillis();
								}
								drop_frame = 0;

							} else {
								LogUtil.info("IOTCamera",
										"input buffer not available "
												+ InputNoAvailableCnt);
								// Without an input buffer the frame is kept, and the next pass
								// retries it.
								WaitForDecoder = true;
								InputNoAvailableCnt++;
							}

						} else if (inputStream != null) {
							inputIndex = decoder.dequeueInputBuffer(0);
							// Queues the held frame only when the stream was read and the queue is
							// non-empty; the bytes read from the stream go no further here.
							if (inputIndex >= 0 && audio_in != null
									&& VideoFrameQueue.getCount() > 0) {
								ByteBuffer buffer = inputBuffers[inputIndex];
								buffer.clear();
								buffer.put(avFrame.frmData);
								decoder.queueInputBuffer(inputIndex, 0,
										avFrame.frmData.length, 0, 0);
							}
						}
					} catch (Exception e) {
						// An exception after a buffer was obtained still ends a drop run; the
						// frame is then kept for a retry.
						if (Input) {
							drop_frame = 0;
						}
						LogUtil.info("IOTCamera", "dequeueInputBuffer err");
						WaitForDecoder = true;
						InputNoAvailableCnt++;
					}
				}

				int outputIndex;

				try {
					outputIndex = decoder.dequeueOutputBuffer(info, 0);
					if (outputIndex >= 0) {

						long clockNow;
						clockNow = System.currentTimeMillis();
						// Once a second, the count of rendered frames moves into keepFPS and
						// starts again from zero.
						if (clockNow - clockLast >= 1000) {
							clockLast = clockNow;
							keepFPS = drawFPS;
							drawFPS = 0;
						}

						// Passing true renders the buffer onto the configured surface.
						decoder.releaseOutputBuffer(outputIndex, true);
						drawFPS++;
						mDecodeCount++;
						mDecodeCount_temp = mDecodeCount;

						if (mLiveViewLock == true) {
							LogUtil.info("videoCanvas", "60 sec count backward begin.");
							mLiveViewLock = false;
							new Timer().schedule(new StopShowTask(this),
									LIVEVIEW_AVAILABE_TIME);
						}

					} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						LogUtil.info("IOTCamera", "decoder output buffers changed");
					} else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						MediaFormat newFormat = decoder.getOutputFormat();
						// The width is taken from the "stride" key of the new output format, the
						// height from "height".
						mVideoWidth = newFormat.getInteger("stride");
						mVideoHeight = newFormat.getInteger("height");

						LogUtil
								.info("IOTCamera",
										"decoder output format changed: w:"
												+ mVideoWidth + ",h:"
												+ mVideoHeight + "  =>"
												+ newFormat);
					} else if (outputIndex < 0
							&& outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
						LogUtil.error("IOTCamera",
								"unexpected result from decoder.dequeueOutputBuffer: "
										+ outputIndex);
					}

				} catch (Exception e) {
				}
			}
			// The codec is released on this thread, only after the loop sees running cleared.
			decoder.stop();
			decoder.release();
			decoder = null;

			System.out.println("===ThreadRender exit===");
		}
	}

	/**
	 * Read once when the decode thread starts and checked on every pass to pick the input branch.
	 */
	public void setInputStream(InputStream in) {
		inputStream = in;
	}

	/**
	 * 128 KiB, used both as the read chunk size and as the initial capacity of the collecting
	 * stream.
	 */
	private static final int BUFFER_SIZE = 131072;

	/**
	 * Reads to end of stream and copies everything into one direct buffer; the buffer comes back
	 * with its position at the end of the data after put.
	 */
	static ByteBuffer readToByteBuffer(InputStream is) throws IOException {
		byte[] buff = new byte[BUFFER_SIZE];
		ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
		int i = Integer.MAX_VALUE;
		while ((i = is.read(buff)) != -1) {
			baos.write(buff, 0, i);
		}
		byte[] data = baos.toByteArray();
		ByteBuffer bb = ByteBuffer.allocateDirect(data.length);
		bb.put(data);
		return bb;
	}

	@Override
	public void resetCodec() {
		// Joining first lets the old thread release its codec before a new one is configured on
		// the same static surface.
		if (mThreadRender != null) {
			mThreadRender.stopRendering();
			try {
				mThreadRender.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mThreadRender = new DecodeRenderThread(mSurface);
		mThreadRender.start();

	}

	public long getDecodedCount() {
		// Also refreshes the static copy so other code can read the same count.
		mDecodeCount_temp = mDecodeCount;
		return mDecodeCount;
	}

	@Override
	public void setMonitorBackgroundColor(int color) {

	}

	@Override
	public void retStartListen(Camera camera, int nStartLiveVideo,
			Boolean isPlay_Match) {

	}

	@Override
	public void retStartChannel(Camera camera, int avChannel,
			int iPlay_Match_Channel) {

	}

	@Override
	public void debugIOCtrlData(Camera camera, int iTypeGetData,
			int nIOCtrlType, int nGetBufLen, byte[] getBuf) {

	}

	@Override
	public void debugSessionInfo(Camera camera, int type) {

	}

	@Override
	public void debugChannelInfo(Camera camera, int debugAudioCallbackChannelNO,
			int changetype) {

	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel,
			int avChannel, int buf, boolean isSuccess) {

	}

}
