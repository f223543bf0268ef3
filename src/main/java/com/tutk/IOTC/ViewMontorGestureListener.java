/*
 * Sends PTZ commands through the listener's camera and AV channel, but only when both events
 * exist, the view has PTZ enabled, the scale is 1 and no isScale flag is pending. The horizontal
 * checks come before the vertical ones, so a diagonal fling that travels over 100 px sideways
 * turns the camera sideways. Every callback returns false.
 */
package com.tutk.IOTC;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of a VideoMonitor: a fling at scale 1 turns the camera (PTZ right, left, down, up) and
 * a stop command follows 1.5 s later. Other gestures are not consumed.
 */
class ViewMontorGestureListener implements GestureDetector.OnGestureListener {
    private static final int PTZ_SPEED = 8;
    private static final int PTZ_DELAY = 1500;
    private static final int FLING_MIN_DISTANCE = 100;
    /**
     * A minimum velocity of 0 means any nonzero velocity on the matching axis qualifies, so
     * distance decides.
     */
    private static final int FLING_MIN_VELOCITY = 0;

    final ViewMontorListener listener;

    ViewMontorGestureListener(ViewMontorListener listener) {
        this.listener = listener;
    }

    private void sendPtz(int control) {
        if (listener.mCamera != null && listener.mAvChannel >= 0) {
            listener.mCamera.sendIOCtrl(listener.mAvChannel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
                    (byte) control, (byte) PTZ_SPEED, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || listener.mView == null || !listener.mView.getPTZ()) {
            return false;
        }
        // A zoomed view never turns the camera. The first fling after the view returns to scale 1
        // only clears isScale and is dropped.
        if (listener.getScale() != 1f) {
            return false;
        } else if (listener.isScale) {
            listener.isScale = false;
            return false;
        }
        // e1 minus e2 greater than 100 means the finger moved left; for example, x going from 400
        // to 250 (150 px) sends command 6.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            sendPtz(6);
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            sendPtz(3);
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            sendPtz(2);
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            sendPtz(1);
        }
        // The stop is scheduled even when no direction matched. A Handler built with no arguments
        // posts to the Looper of the thread delivering the gesture.
        new Handler().postDelayed(() -> sendPtz(0), PTZ_DELAY);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
