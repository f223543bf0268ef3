/*
 * Decodes a drawable resource at reduced resolution in two passes. A bounds-only decode reads the
 * size, calculateInSampleSize picks the factor, and a second decode loads the scaled bitmap.
 */
package com.tutk.kalay.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapUtils {
    private static final String TAG = "b";

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        Log.i(TAG, "width = " + width + ", height = " + height + ", reqWidth = " + reqWidth + ", reqHeight = " + reqHeight);

        // 取宽高缩放比中较小的一个，等于1表示不缩放
        int inSampleSize = 1;

        // An image within the requested size keeps 1. Otherwise each ratio is rounded and the
        // smaller one is chosen, e.g. 4000x3000 for 1000x1000 gives 4 and 3, so 3, which keeps
        // both sides near or above the request. The decoder may round the factor down to a power
        // of two.
        if (height > reqHeight || width > reqWidth) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            Log.i(TAG, "widthRatio = " + widthRatio + ", heightRatio = " + heightRatio + ", inSampleSize = " + inSampleSize);
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Resources res, int id, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inSampleSize = inSampleSize;
        // 设置为false后会真正加载Bitmap到内存
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeResource(res, id, options);

        // The size is floored to whole megabytes, so a 700 KB bitmap logs 0M.
        int size = newBitmap.getByteCount()/1024/1024;
        Log.i(TAG, "inSampleSize = " + inSampleSize + ", NewBitmap size = " + size + "M");
        return newBitmap;
    }
}
