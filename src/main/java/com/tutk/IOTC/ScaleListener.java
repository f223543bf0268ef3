/*
 * Applies pinch-zoom gestures to a ViewMontorListener's matrix, keeping the total scale between 1
 * and 5 and then correcting the borders before the matrix is set on the view.
 */
package com.tutk.IOTC;

import android.view.ScaleGestureDetector;

import com.tutk.utils.LogUtils;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ViewMontorListener listener;

    ScaleListener(ViewMontorListener viewMontorListener) {
        this.listener = viewMontorListener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // isScale is raised on every scale event, even when the zoom is already at a limit and
        // nothing changes.
        this.listener.isScale = true;
        float scale = this.listener.getScale();
        float val = detector.getScaleFactor();
        // Only zooming in below 5x or zooming out above 1x is applied. The factor is then trimmed
        // to reach the limit exactly. For example, a scale of 4 and a factor of 1.5 would give 6,
        // so the factor becomes 1.25 and the result is 5.
        if ((scale < 5.0f && val > 1.0f) || (scale > 1.0f && val < 1.0f)) {
            if (val * scale < 1.0f) {
                val = 1.0f / scale;
            }
            if (val * scale > 5.0f) {
                val = 5.0f / scale;
            }
            LogUtils.I("ViewMontorListener", "scaleFactor = " + val + ", X = " + detector.getFocusX() + ", Y = " + detector.getFocusY());
            this.listener.mScaleMatrix.postScale(val, val, detector.getFocusX(), detector.getFocusY());
            this.listener.checkBorderAndCenterWhenScale();
            this.listener.mView.setTransform(this.listener.mScaleMatrix);
        }
        // Returning true makes the detector measure the next factor from this event, so each
        // factor is applied on top of the current scale.
        return true;
    }
}
