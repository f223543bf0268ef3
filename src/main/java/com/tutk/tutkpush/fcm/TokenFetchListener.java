/*
 * Receives the outcome of the token request made in FcmPushProvider.start and forwards it to
 * PushManager2's result listener. A failure logs the exception and reports -4, while a success
 * passes the token under the "fcm" channel name.
 */
package com.tutk.tutkpush.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

final class TokenFetchListener<TResult> implements OnCompleteListener<String> {
    public static final TokenFetchListener INSTANCE = new TokenFetchListener();

    TokenFetchListener() {
    }

    public final void onComplete(Task<String> task) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
        // Failure is checked first because getResult throws on a failed task.
        if (!task.isSuccessful()) {
            TutkLog.instance.error("fcm", "Fetching FCM registration token failed " + task.getException());
            PushManager2.INSTANCE.getResultListener().onStartFailed("fcm", -4);
            return;
        }
        String result = task.getResult();
        TutkLog.instance.info("fcm", "mToken  " + result);
        PushManager2.INSTANCE.getResultListener().onTokenReceived("fcm", result);
    }
}
