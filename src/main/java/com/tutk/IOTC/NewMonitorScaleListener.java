/*
 * Pinch-zoom handler for NewMediaCodecMonitor with a scale range of 1 to 4. Steps that zoom in at
 * 4 or more, zoom out at 1 or less, or have a factor of exactly 1 return early without touching
 * the matrix.
 */
package com.tutk.IOTC;

import android.view.ScaleGestureDetector;

class NewMonitorScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final NewMediaCodecMonitor monitor;

    NewMonitorScaleListener(NewMediaCodecMonitor monitor){
        this.monitor = monitor;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        monitor.isScale = true;
        float scale = monitor.getScale();
        float scaleFactor = detector.getScaleFactor();

        if (scale < 4.0f && scaleFactor > 1.0f)
        {

        }else if(scale > 1.0f && scaleFactor < 1.0f){

        } else{
            return true;
        }
        // Clamps keep the product in range, e.g. scale 1.2 with factor 0.5 gives 0.6, so the
        // factor becomes 1/1.2 ≈ 0.833 and the result is exactly 1.
        if (scaleFactor * scale < 1.0f)
        {
            scaleFactor = 1.0f / scale;
        }
        if (scaleFactor * scale > 4.0f)
        {
            scaleFactor = 4.0f / scale;
        }
        monitor.mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        monitor.checkBorderAndCenterWhenScale();
        monitor.setTransform(monitor.mScaleMatrix);
        return true;
    }
}
