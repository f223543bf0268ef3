/*
 * Turns touch events into a drag measured at the average position of all pointers. ACTION_DOWN
 * keeps a copy of the event as the reference, and the first ACTION_MOVE asks the listener whether
 * to begin. Later moves compute the focus delta from the reference and call onMove, where the
 * listener reads the delta getters. ACTION_UP or ACTION_CANCEL ends the gesture and resets.
 */
package com.tutk.kalay.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {

	private MoveGestureListener listener;
	private PointF currFocus;
	private PointF prevFocus;
	private PointF unusedFocus = new PointF();
	private PointF delta = new PointF();

	public MoveGestureDetector(Context context, MoveGestureListener aListener) {
		super(context);

		this.listener = aListener;
	}

	/**
	 * Mean of the pointer coordinates: pointers at (100,200) and (300,400) give (200,300).
	 */
	private PointF getAverageFocus(MotionEvent event) {
		float fx = 0;
		float fy = 0;
		int nactive = event.getPointerCount();

		for (int i = 0; i < nactive; i++) {
			fx += event.getX(i);
			fy += event.getY(i);
		}

		return new PointF(fx / nactive, fy / nactive);
	}

	@Override
	protected void handleInProgressEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			listener.onMoveEnd(this);
			this.reset();
			break;
		}

		case MotionEvent.ACTION_MOVE: {

			updateStateByEvent(event);

			// The reference advances only when the listener consumes the move. Otherwise the next
			// delta is still measured from the older event, so unconsumed motion adds up.
			if (listener.onMove(this)) {
				prevEvent.recycle();
				prevEvent = MotionEvent.obtain(event);
			}

			break;
		}
		}

	}

	@Override
	protected void handleStartEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			reset();

			prevEvent = MotionEvent.obtain(event);

			// The average position of all pointers is used as the focus point.
			updateStateByEvent(event);

			break;

		}

		case MotionEvent.ACTION_MOVE: {
			inProgress = listener.onMoveBegin(this);

			break;
		}
		}

	}

	public float getFocusDeltaY() {
		return delta.y;
	}

	protected void updateStateByEvent(MotionEvent event) {
		final MotionEvent prev = prevEvent;
		prevFocus = getAverageFocus(prev);
		currFocus = getAverageFocus(event);

		// Only recalculate our deltas if the amount of touches
		// have not changed.
		boolean mPtrHistoryChanged = (prev.getPointerCount() != event
				.getPointerCount());

		// Example: one finger at x=100, then two fingers at x=100 and x=300, gives focus 200 but
		// delta 0 instead of 100.
		delta.x = mPtrHistoryChanged ? 0 : currFocus.x - prevFocus.x;
		delta.y = mPtrHistoryChanged ? 0 : currFocus.y - prevFocus.y;
	}

	public float getFocusDeltaX() {
		return delta.x;
	}

	public static interface MoveGestureListener {
		boolean onMove(MoveGestureDetector detector);

		boolean onMoveBegin(MoveGestureDetector detector);

		void onMoveEnd(MoveGestureDetector detector);
	}

	/**
	 * Defaults: every gesture begins, no move is consumed, and the end is ignored.
	 */
	public static class SimpleMoveGestureListener implements
			MoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			return true;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
		}

	}
}
