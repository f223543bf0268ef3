/*
 * Logs at debug level when FCM token deletion finishes. onComplete never inspects the task, so
 * success and failure are logged the same way.
 */
package com.tutk.tutkpush.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tutk.tutkpush.TutkLog;

final class TokenDeleteListener<TResult> implements OnCompleteListener<Void> {
    /**
     * One stateless instance is shared by every stop call.
     */
    public static final TokenDeleteListener INSTANCE = new TokenDeleteListener();

    TokenDeleteListener() {
    }

    public final void onComplete(Task<Void> task) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
        TutkLog.instance.debug("fcm", "deleteToken -> onComplete ");
    }
}
