package com.tutk.utils;

import android.util.Log;

/**
 * Log front end of the SDK layer: I for information, E for errors, both through android.util.Log.
 */
public class LogUtils {

    /**
     * A null message is logged as the text "null" instead of being passed on to Log.
     */
    public static void I(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }

    /**
     * Same null handling as I, at error level.
     */
    public static void E(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
