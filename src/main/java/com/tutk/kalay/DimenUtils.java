package com.tutk.kalay;

import android.content.Context;

/**
 * Converts between dp, px and sp with the screen's density.
 */
public class DimenUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding +0.5f rounds to nearest for positive values: 3 dp at density 1.5 is 4.5 + 0.5,
        // which gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToSp(Context context, float px) {
        // There is no rounding; scaledDensity also includes the user's font scale.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
