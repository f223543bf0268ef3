/*
 * Tracks the TextureView surface for NewMediaCodecMonitor. When the texture becomes available, it
 * wraps the monitor's texture in a new Surface, marks it ready and not destroyed, and records the
 * size. On a size change it records the new size and display rotation. On destruction it calls
 * unInit before setting the destroyed flag.
 */
package com.tutk.IOTC;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.tutk.utils.LogUtils;

class NewMonitorSurfaceListener implements TextureView.SurfaceTextureListener{

    final NewMediaCodecMonitor monitor;

    NewMonitorSurfaceListener(NewMediaCodecMonitor monitor){
        this.monitor = monitor;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.I(monitor.TAG, "surfaceCreated");
        monitor.mSurface = new Surface(monitor.getSurfaceTexture());
        monitor.isSurfaceReady = true;
        monitor.isSurfaceDestroyed = false;
        monitor.mMiniVideoWidth = width;
        monitor.mMiniVideoHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The weak reference's target must be a live Activity; a cleared reference or another type
        // throws here.
        int rotation = ((Activity)(monitor.mWeakReference.get())).getWindowManager().getDefaultDisplay().getRotation();
        // In SCALE mode a resize without rotation keeps the stored size, so zooming does not
        // overwrite it; a rotation change always updates it.
        if(monitor.mControlMode == NewMediaCodecMonitor.ControlMode.SCALE && monitor.mRotation == rotation){
            return ;
        }
        monitor.mRotation = rotation;
        monitor.mMiniVideoWidth  = width;
        monitor.mMiniVideoHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtils.I(monitor.TAG, "surfaceDestroyed");
        monitor.unInit();
        monitor.isSurfaceDestroyed = true;
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
