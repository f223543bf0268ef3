/*
 * Base for touch gesture detectors. onTouchEvent sends each event to the start handler until a
 * subclass sets inProgress, and after that to the in-progress handler. Subclasses hold copies of
 * the previous and current events, which reset recycles.
 */
package com.tutk.kalay.view;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
	 protected MotionEvent curEvent;
	 protected MotionEvent prevEvent;
	 protected boolean inProgress;
	 protected Context context;

	 public BaseGestureDetector(Context context) {
	  this.context = context;
	 }

	 /**
	  * Recycles and clears both held events so that neither is recycled twice.
	  */
	 protected void reset() {
	  if (prevEvent != null) {
	   prevEvent.recycle();
	   prevEvent = null;
	  }
	  if (curEvent != null) {
	   curEvent.recycle();
	   curEvent = null;
	  }
	  inProgress = false;
	 }

	 public boolean onTouchEvent(MotionEvent event) {
	  if (!inProgress)
	   handleStartEvent(event);
	  else
	   handleInProgressEvent(event);

	  return true;
	 }

	 protected abstract void handleInProgressEvent(MotionEvent event);

	 protected abstract void handleStartEvent(MotionEvent event);
}
