/*
 * Masks a camera preview with a dimmed frame and a green square window, and decodes the preview as
 * QR codes while it runs. a() registers this view as the surface callback, and it opens the camera
 * at once if the surface is already valid; surfaceCreated and surfaceDestroyed then open and close
 * it. Frames are asked for one at a time with setOneShotPreviewCallback. Each frame is posted from
 * onPreviewFrame to the decode HandlerThread; a miss re-arms the callback from the UI thread. The
 * first hit goes to the listener, and no further frame is requested after it.
 */
package com.tutk.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Square frame drawn over the camera preview. a() opens the back camera into the given SurfaceView
 * and decodes preview frames until a QR code is read; b() stops and releases the camera. The
 * listener is called on the UI thread.
 */
public class ViewfinderView extends View implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnDecodeListener {
        void onDecoded(Result result, Bitmap barcode);
    }

    private final Paint paint = new Paint();
    /**
     * One reader serves every frame; all decodes run on the single decode thread, and decode()
     * resets the reader after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private OnDecodeListener listener;
    private Activity activity;
    private SurfaceHolder holder;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionScanListener(OnDecodeListener listener) {
        this.listener = listener;
    }

    public void a(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // A surface created before the callback was added gets no surfaceCreated for this view, so
        // the camera is opened here instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            openCamera();
        }
    }

    public void b() {
        if (holder != null) {
            // Removing the callback first keeps a later surfaceCreated from reopening the camera
            // once it is closed.
            holder.removeCallback(this);
        }
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera() {
        // A second call does nothing, since a() and surfaceCreated can both reach here for the
        // same surface.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates the preview by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // On any failure, whatever was opened is released, and no decode thread is started.
            closeCamera();
            return;
        }
        decodeThread = new HandlerThread("qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Only one frame is requested; decode() asks for the next one after a miss, so at most one
        // frame waits at a time.
        camera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // The null field lets decode() see that this camera instance is closed, and it lets
            // openCamera run again.
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read here and passed along, so the decode thread never queries the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(() -> decode(data, size.width, size.height, cam));
    }

    private void decode(byte[] data, int width, int height, Camera cam) {
        // The crop covers the whole frame, without mirroring; ZXing reads the leading luminance
        // plane of the preview bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // A reduced greyscale image of the frame, rendered from the same luminance source,
            // goes to the listener along with the result.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            activity.runOnUiThread(() -> {
                if (listener != null) listener.onDecoded(result, barcode);
            });
        } catch (ReaderException e) {
            // No code in this frame: ask for the next one while the camera is still open.
            activity.runOnUiThread(() -> {
                // Re-arms only if the open camera is still the one that delivered this frame;
                // after closeCamera, or after a reopen, the old instance is left alone.
                if (camera == cam) cam.setOneShotPreviewCallback(this);
            });
        } finally {
            // Clears the reader's state whether or not the frame decoded, so each frame starts
            // fresh.
            reader.reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The window is three fifths of the shorter side, centred: a 1080x1920 view gives side
        // 648, left 216 and top 636.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        // Semi-transparent black in ARGB.
        paint.setColor(0x60000000);
        // Four rectangles cover the top band, the strips left and right of the window, and the
        // bottom band, leaving the window clear.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        // The outline is drawn last, in stroke style, so it lies on top of the mask edges.
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
