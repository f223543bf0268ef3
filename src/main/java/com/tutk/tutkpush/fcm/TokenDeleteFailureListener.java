/*
 * Logs a failed FCM token deletion at debug level and prints its stack trace. Nothing is reported
 * to the push manager.
 */
package com.tutk.tutkpush.fcm;

import com.google.android.gms.tasks.OnFailureListener;
import com.tutk.tutkpush.TutkLog;

final class TokenDeleteFailureListener implements OnFailureListener {
    /**
     * One stateless instance is shared by every stop call.
     */
    public static final TokenDeleteFailureListener INSTANCE = new TokenDeleteFailureListener();

    TokenDeleteFailureListener() {
    }

    public final void onFailure(Exception exc) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exc, "it");
        TutkLog.instance.debug("fcm", "deleteToken -> onFailure ");
        exc.printStackTrace();
    }
}
