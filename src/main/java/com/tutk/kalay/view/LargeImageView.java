/*
 * Shows a large image one view-sized window at a time, decoding only that region on each draw.
 * setInputStream builds the decoder and records the image size. onMeasure places the window at the
 * image's top-left corner with the view's size. Drags from the move detector shift the window
 * through ImageViewPanListener, which clamps it and invalidates so onDraw decodes the new region.
 */
package com.tutk.kalay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class LargeImageView extends View {

	private BitmapRegionDecoder decoder;
	int imageWidth;
	int imageHeight;

	volatile Rect visibleRect = new Rect();

	/**
	 * RGB_565 takes two bytes per pixel against four for ARGB_8888, which halves each decoded
	 * region's memory but drops alpha.
	 */
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	private MoveGestureDetector gestureDetector;

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupGestureDetector();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The region is decoded again on every draw. Nothing is drawn until setInputStream has
		// set the decoder.
		if (decoder == null)
			return;
		canvas.drawBitmap(decoder.decodeRegion(visibleRect, decodeOptions),
				0.0f, 0.0f, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int xCenterImage = imageWidth / 2;
		int xCenterView = width / 2;

		int yCenterImage = imageHeight / 2;
		int yCenterView = height / 2;

		int oldXCenter = (visibleRect.left);
		int oldYCenter = (visibleRect.top);

		// The visible region always starts at the top-left corner of the image
		visibleRect.left = 0;
		visibleRect.top = 0;
		visibleRect.right = width;
		visibleRect.bottom = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * The stream is closed in finally on success or failure; on IOException the earlier decoder
	 * and sizes stay as they were.
	 */
	public void setInputStream(InputStream aStream) {
		try {
			decoder = BitmapRegionDecoder.newInstance(aStream, false);

			imageWidth = decoder.getWidth();
			imageHeight = decoder.getHeight();

			requestLayout();
			invalidate();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (aStream != null)
					aStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Pulls the window back inside the image while keeping its height equal to the view's. With
	 * image height 1000 and view height 400, top 700 and bottom 1100 become 600 and 1000.
	 */
	final void clampVertical() {
		Rect r = visibleRect;
		int w = imageWidth;
		int h = imageHeight;
		if (r.bottom > h) {
			r.bottom = h;
			r.top = h - this.getHeight();
		}
		if (r.top < 0) {
			r.top = 0;
			r.bottom = this.getHeight();
		}
	}

	/**
	 * Same as clampVertical on the horizontal axis, using the view width.
	 */
	final void clampHorizontal() {
		Rect r = visibleRect;
		int w = imageWidth;
		int h = imageHeight;
		if (r.right > w) {
			r.right = w;
			r.left = w - this.getWidth();
		}
		if (r.left < 0) {
			r.left = 0;
			r.right = this.getWidth();
		}
	}

	public void setupGestureDetector() {

		this.gestureDetector = new MoveGestureDetector(getContext(),
				new ImageViewPanListener(this));
	}
}
