/*
 * Callback that receives a bitmap together with the channel it belongs to.
 */
package com.tutk.kalay.device;

import android.graphics.Bitmap;

/**
 * 位图回调接口。
 */
public interface BitmapCallback {
    void onBitmapReady(int channel, Bitmap bitmap);
}
