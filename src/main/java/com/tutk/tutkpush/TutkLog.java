/*
 * Logging facade over android.util.Log with info, debug, warn and error levels sharing one
 * pattern. Each call rejects a null tag or text, then, while enabled is true, logs under the tag
 * prefix joined to the caller's tag, so info("oppo", ...) logs under "tutkpush_oppo". The state is
 * static and set once in the static initializer, which switches logging on; nothing shown changes
 * it later.
 */
package com.tutk.tutkpush;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class TutkLog {
    public static final TutkLog instance;
    private static final String defaultTag = "zed_test";
    private static String tagPrefix;
    /**
     * Checked on every call; when false, calls still validate their arguments but write nothing.
     */
    private static boolean enabled;

    public final void info(final String customTag, final String text) {
        // This check runs before the enabled check, so a null argument fails even when logging is
        // off.
        Intrinsics.checkNotNullParameter(customTag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            String finalTag = builder.append(tagPrefix).append(customTag).toString();
            Log.i(finalTag, text);
        }
    }

    public final void debug(final String customTag, final String text) {
        Intrinsics.checkNotNullParameter(customTag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            String finalTag = builder.append(tagPrefix).append(customTag).toString();
            Log.d(finalTag, text);
        }
    }

    public final void warn(final String customTag, final String text) {
        Intrinsics.checkNotNullParameter(customTag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            String finalTag = builder.append(tagPrefix).append(customTag).toString();
            Log.w(finalTag, text);
        }
    }

    public final void error(final String customTag, final String text) {
        Intrinsics.checkNotNullParameter(customTag, "tag");
        Intrinsics.checkNotNullParameter(text, "text");
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            String finalTag = builder.append(tagPrefix).append(customTag).toString();
            Log.e(finalTag, text);
        }
    }

    private TutkLog() {
    }

    static {
        tagPrefix = "tutkpush_";
        TutkLog logger = new TutkLog();
        instance = logger;
        tagPrefix = "tutkpush_";
        enabled = true;
    }


}
