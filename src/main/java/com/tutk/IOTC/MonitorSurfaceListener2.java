/*
 * Links a TextureView's surface lifecycle to a VideoMonitor: when the surface becomes available,
 * it creates a Surface, arms hardware-decoder setup and binds the camera; when the surface is
 * destroyed, it shuts down decoding and detaches the channel.
 */
package com.tutk.IOTC;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.tutk.utils.LogUtils;

class MonitorSurfaceListener2 implements TextureView.SurfaceTextureListener {
    final VideoMonitor monitor;

    MonitorSurfaceListener2(VideoMonitor videoMonitor) {
        this.monitor = videoMonitor;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        LogUtils.I("VideoMonitor", "surfaceCreated  isAttachCamera:" + this.monitor.isAttachCamera + "  isViewAvailable:" + this.monitor.isViewAvailable + "  mAVChannel:" + this.monitor.mAVChannel);
        this.monitor.isViewAvailable = true;
        VideoMonitor videoMonitor = this.monitor;
        // The Surface wraps the monitor's own SurfaceTexture, not the callback argument.
        videoMonitor.mSurface = new Surface(videoMonitor.getSurfaceTexture());
        // Setting this flag makes the next raw frame for the channel start the hardware decoder in
        // IOTCFrameListener.
        this.monitor.isHWDecodeReady = true;
        this.monitor.isSurfaceDestroyed = false;
        LogUtils.I("VideoMonitor", "1 - isViewAvailable = " + this.monitor.isViewAvailable + ", isAttachCamera = " + this.monitor.isAttachCamera + ", mCamera = " + this.monitor.mCamera);
        // The camera is bound only when the view exists, a camera is attached and mCamera is not
        // null. If not, StartShowTask can bind it later.
        if (this.monitor.isViewAvailable && this.monitor.isAttachCamera && this.monitor.mCamera != null) {
            Camera camera = this.monitor.mCamera;
            VideoMonitor videoMonitor2 = this.monitor;
            camera.setTextureView(videoMonitor2, videoMonitor2.mAVChannel);
            LogUtils.I("VideoMonitor", "1 - 设置TextureView");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtils.I("VideoMonitor", "surfaceDestroyed  mAVChannel:" + this.monitor.mAVChannel);
        this.monitor.mediaDecodeUnInit();
        this.monitor.isSurfaceDestroyed = true;
        // With the channel at -1, IOTCFrameListener drops frames whose channel differs.
        this.monitor.mAVChannel = -1;
        // Returning false tells TextureView not to release the SurfaceTexture on its own.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
