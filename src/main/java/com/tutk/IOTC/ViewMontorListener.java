/*
 * Touch handler for a VideoMonitor that first feeds each event to a gesture detector and a
 * pinch-scale detector. While the view's PTZ flag is on, it pans the scale matrix by the average
 * pointer movement, clamps it to the view bounds and applies it with setTransform. It reports the
 * scale on each move. A touch whose horizontal travel stays within 10 px becomes an OnClick
 * callback. The scale and gesture listeners are built with this object, so they can reach the same
 * matrix, flags and bound helpers.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ViewMontorListener implements View.OnTouchListener{
	private final String TAG = "ViewMontorListener";
	Camera mCamera;
	private ScaleGestureDetector mScaleGestureDetector = null;
	private PointF mPointF;
	private float mLastX;
	private float mLastY;
	/**
	 * Cleared during a move when the mapped image is narrower or shorter than the view, so
	 * checkMatrixBounds skips that axis.
	 */
	private boolean isCheckTopAndBottom;
	private boolean isCheckLeftAndRight;
	private Context mContext;
	/**
	 * Pointer count of the previous event; a change resets the pan origin so adding or lifting a
	 * finger does not make the image jump.
	 */
	private int lastPointerCount;
	private GestureDetector mGestureDetector = null;
	/**
	 * Set on ACTION_DOWN and cleared by more than 10 px of horizontal travel; still set at release
	 * means a click.
	 */
	private boolean click;
	/**
	 * Stays -1 until setCamera is called.
	 */
	int mAvChannel = -1;
	boolean isScale = false;
	/**
	 * Starts as identity, meaning scale 1 and no offset.
	 */
	final Matrix mScaleMatrix;
	
	VideoMonitor mView;
	
	/**
	 * 缩放的最大倍数
	 */
	private final float SCALE_MAX = 5.0f;
	
	/**
	 * 缩放的初始化比例
	 */
	private final float SCALE_INIT = 1.0f;
	
	/**
	 * Reused by getScale so reading the scale allocates nothing.
	 */
	private float[] matrixValues = new float[9];
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleListener(this); //放大缩小
	
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private final int PTZ_SPEED = 8;
	private final int PTZ_DELAY = 1500;
	private final int FLING_MIN_DISTANCE = 100;
	private final int FLING_MIN_VELOCITY = 0;
	Handler mHandler = null;
	
	/**
	 * Both bound checks start enabled and mContext is set before init, which needs it to build the
	 * detectors.
	 */
	public ViewMontorListener(Context mContext, VideoMonitor view) {
		super();
		this.mScaleMatrix = new Matrix();
		this.isCheckTopAndBottom = true;
		this.isCheckLeftAndRight = true;
		this.click = false;
		this.mPointF = new PointF();
		this.mView = view;
		this.mContext = mContext;
		
		init();
	}
	
	/**
	 * Shifts the matrix so the image covers the view on each checked axis; when both opposite
	 * edges are off, the later check wins, e.g. top 20 and bottom 900 in a 1000-high view ends
	 * with deltaY 100.
	 */
	private void checkMatrixBounds()
	{
		final RectF rect = getMatrixRectF();

		float deltaX = 0, deltaY = 0;
		final float viewWidth =  mView.getWidth();
		final float viewHeight = mView.getHeight();
		// 判断移动或缩放后，图片显示是否超出屏幕边界
		if (rect.top > 0 && isCheckTopAndBottom)
		{
			deltaY = -rect.top;
		}
		if (rect.bottom < viewHeight && isCheckTopAndBottom)
		{
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.left > 0 && isCheckLeftAndRight)
		{
			deltaX = -rect.left;
		}
		if (rect.right < viewWidth && isCheckLeftAndRight)
		{
			deltaX = viewWidth - rect.right;
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 根据当前图片的Matrix获得图片的范围
	 * 
	 * @return
	 */
	private RectF getMatrixRectF()
	{
		Matrix matrix = this.mScaleMatrix;
		RectF rect = new RectF();
		// Maps the view's bounds through the matrix; at scale 2 with no translation on a 100x50
		// view the result is (0,0,200,100).
		rect.set(0, 0, mView.getWidth(), mView.getHeight());
		matrix.mapRect(rect);
		return rect;
	}
	
	/**
	 * 在缩放的时候进行边界控制以及位置的调整
	 */
	final void checkBorderAndCenterWhenScale()
	{

		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;

		// Edge fitting runs only on an axis where the image is at least as large as the view; a
		// smaller axis is centered below instead.
		int width =mView.getWidth();
		int height = mView.getHeight();

		// 缩放时进行边界检测，防止出现白边
		if (rect.width() >= width)
		{
			if (rect.left > 0)
			{
				deltaX = -rect.left;
			}
			if (rect.right < width)
			{
				deltaX = width - rect.right;
			}
		}
		if (rect.height() >= height)
		{
			if (rect.top > 0)
			{
				deltaY = -rect.top;
			}
			if (rect.bottom < height)
			{
				deltaY = height - rect.bottom;
			}
		}
		// 如果宽度小于屏幕宽度，则水平居中
		if (rect.width() < width)
		{
			// For example, view width 1000 and rect 100..700 gives 500 - 700 + 300 = 100, moving
			// the rect to 200..800.
			deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
		}
		// 如果高度小于屏幕高度，则垂直居中
		if (rect.height() < height)
		{
			deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}
	
	private void init() {
		mScaleGestureDetector = new ScaleGestureDetector(mContext,
				mScaleGestureListener); // 代码处理手势放大缩小
		// mOnGestureListener is a field initializer, which Java runs before the constructor body,
		// so it is already set here.
		mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
		 // new Handler() binds to the constructing thread's Looper, so this object must be built
		 // on a thread that has one.
		 mHandler = new Handler();
	}
	
	
	/**
	 * 重置比例和平移
	 */
	public final void scaleReset()
	{
		if (mScaleMatrix != null && mView != null)
		{
			mScaleMatrix.reset();
			mView.setTransform(mScaleMatrix);
		}
	}
	
	/**
	 * 获得缩放比例
	 * 
	 * @return
	 */
	public final float getScale()
	{
		mScaleMatrix.getValues(matrixValues);
		// Reads only the X scale entry, which is 1 after scaleReset.
		return matrixValues[Matrix.MSCALE_X];
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event, even when PTZ is off and false is returned.
		if (mGestureDetector != null)
			mGestureDetector.onTouchEvent(event);// 传递手势事件
		if (mScaleGestureDetector != null)
			mScaleGestureDetector.onTouchEvent(event);// 传递缩放事件
		
		if(!mView.getPTZ()){
			return false;//禁用PTZ
		}
		int pointerCount = event.getPointerCount();
		float x = 0, y = 0;
		// Uses the average of all pointers, e.g. fingers at x 100 and 300 give 200.
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;

		// 手指数变化时重置起点
		if (pointerCount != lastPointerCount){
			mLastX = x;
			mLastY = y;
		}
		lastPointerCount = pointerCount;
		// Taken before this event moves the matrix, so the size checks below use the previous
		// transform.
		RectF rectF = getMatrixRectF();
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			isScale = false;
			click = true;

			if (rectF.width() > mView.getWidth()|| rectF.height() > mView.getHeight()){
				mView.getParent().requestDisallowInterceptTouchEvent(true);//放大后禁止父控件拦截事件
			}
			// The click origin uses the first pointer only, unlike the averaged pan origin.
			mPointF.set(event.getX(), event.getY());//获取坐标
			
			break;
		case MotionEvent.ACTION_MOVE:{
			if (rectF.width() > mView.getWidth()|| rectF.height() > mView.getHeight()){
				mView.getParent().requestDisallowInterceptTouchEvent(true);//放大后禁止父控件拦截事件
			}
			float dx = x - mLastX;
			float dy = y - mLastY;
			isCheckTopAndBottom = isCheckLeftAndRight = true;
			// 如果宽度小于屏幕宽度，则禁止左右移动
			if (rectF.width() < mView.getWidth()){
				dx = 0;
				isCheckLeftAndRight = false;
			}
			// 如果高度小于屏幕高度，则禁止上下移动
			if (rectF.height() < mView.getHeight()){
				dy = 0;
				isCheckTopAndBottom = false;
			}
			
			final float scale = getScale();
			// Scale is reported before the translation, which does not change it.
			if (mView.getSimpleMonitorListener() != null) {
				mView.getSimpleMonitorListener().returnScaleLevel(scale);
			}
			// The delta is multiplied by the scale, so at 2x a 10 px finger move shifts the image
			// 20 px.
			mScaleMatrix.postTranslate(dx * scale, dy * scale);
			//边界控制
			checkMatrixBounds();
			mView.setTransform(mScaleMatrix);
			// Moving the origin makes the next move incremental.
			mLastX = x;
			mLastY = y;
			
			PointF pointF = new PointF();
			pointF.set(event.getX(), event.getY());
			// Only horizontal travel cancels the click, compared after truncating both x values to
			// int.
			int offset_x = (int) pointF.x - (int) mPointF.x;
			float offset_y = pointF.y - mPointF.y;
			if (Math.abs(offset_x) > 10)
			{
				click = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:{
			// Zeroing the count guarantees the next gesture's first event resets the pan origin.
			lastPointerCount = 0;
			if(click){
				click = false;
				if (mView.getSimpleMonitorListener() != null) {
					mView.getSimpleMonitorListener().OnClick();
				}
			}
			break;
		}
		// Handled like up, so a pending click still fires.
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			if(click){
				click = false;
				if (mView.getSimpleMonitorListener() != null) {
					mView.getSimpleMonitorListener().OnClick();
				}
			}
			break;
		// getAction keeps pointer-index bits, so this case only matches when the pointer at index
		// 0 lifts; clearing click keeps the later up from firing again.
		case MotionEvent.ACTION_POINTER_UP:
				if(click){
					click = false;
					
					if (mView.getSimpleMonitorListener() != null) {
						mView.getSimpleMonitorListener().OnClick();
					}
				}
			break;
		}
		// Returning true with PTZ on keeps this listener receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * 手势检测
	 */
	private GestureDetector.OnGestureListener mOnGestureListener = new ViewMontorGestureListener(this);
	
	public void setCamera(Camera camera, int avChannel) {
		this.mCamera = camera;
		this.mAvChannel = avChannel;
	}
}
