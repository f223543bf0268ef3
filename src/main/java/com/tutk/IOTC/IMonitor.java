package com.tutk.IOTC;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that shows one camera channel's live video.
 */
public interface IMonitor {
    void attachCamera(Camera camera, int avChannel);

    void deattachCamera();

    void enableDither(boolean enable);

    void setMaxZoom(float maxZoom);

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void setMediaCodecListener(MediaCodecListener listener);

    void setOnGestureListener(GestureDetector gestureDetector);

    void snapshot(String path);

    void setMonitorBackgroundColor(int color);

    void HorizontalScrollTouch(View v, MotionEvent event);

    void callSurfaceChange();

    void resetCodec();

    void cleanFrameQueue();
}
