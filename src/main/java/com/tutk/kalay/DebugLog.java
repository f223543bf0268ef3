/*
 * Sends debug and info messages to android.util.Log only while the static enabled flag is true.
 * The flag starts false.
 */
package com.tutk.kalay;

import android.util.Log;

public class DebugLog {

    public static boolean enabled;

    public static final void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static final void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

}
