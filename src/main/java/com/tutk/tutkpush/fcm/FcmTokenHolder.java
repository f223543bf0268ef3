/*
 * Holds one process-wide token string on a single INSTANCE. It starts empty and setToken replaces
 * it.
 */
package com.tutk.tutkpush.fcm;

public final class FcmTokenHolder {

    public static final FcmTokenHolder INSTANCE;
    private static String token;

    public final void setToken(String str) {
        // A null argument throws NullPointerException before the field changes.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<set-?>");
        token = str;
    }

    private FcmTokenHolder() {
    }

    static {
        FcmTokenHolder fcmTokenHolder = new FcmTokenHolder();
        INSTANCE = fcmTokenHolder;
        token = "";
    }
}
