/*
 * Reads the default display's metrics through WindowManager and returns a two-element array, width
 * in pixels at index 0 and height at index 1.
 */
package com.tutk.kalay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }
}
