/*
 * Surface listener for Monitor that acts only when the texture becomes available, handing the
 * monitor and its AV channel to the camera if one is attached and set.
 */
package com.tutk.IOTC;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class MonitorSurfaceListener implements TextureView.SurfaceTextureListener {
    final Monitor monitor;

    MonitorSurfaceListener(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        monitor.isViewAvailable = true;
        // isViewAvailable was just set, so only the attach flag and a non-null camera decide
        // whether setTextureView runs.
        if(monitor.isViewAvailable && monitor.isAttachCamera) {
            if(monitor.mCamera!=null) {
                monitor.mCamera.setTextureView(monitor,monitor.mAVChannel);
            }
        }
    }
}
