/*
 * Pinch-zoom handler that keeps Monitor's scale between 1 and 4, applying each step to the
 * monitor's scale matrix, re-fitting its borders and pushing it to the view.
 */
package com.tutk.IOTC;

import android.view.ScaleGestureDetector;

class MonitorScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final Monitor monitor;

    MonitorScaleListener(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        monitor.isScale = true;
        final float scale = monitor.getScale();
        float scaleFactor = detector.getScaleFactor();

        // Only zooming in below 4x or out above 1x is applied; clamps then fit the step, e.g.
        // scale 3.5 with factor 1.5 gives 5.25, so the factor becomes 4/3.5 ≈ 1.143.
        if (scale < 4.0f && scaleFactor > 1.0f || scale > 1.0f && scaleFactor < 1.0f) {
            if (scaleFactor * scale < 1.0f) {
                scaleFactor = 1.0f / scale;
            }
            if (scaleFactor * scale > 4.0f) {
                scaleFactor = 4.0f / scale;
            }
            monitor.mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            monitor.checkBorderAndCenterWhenScale();
            monitor.setTransform(monitor.mScaleMatrix);
        }
        return true;
    }
}
