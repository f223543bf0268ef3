/*
 * Runs OPPO push as a singleton PushChannel whose context and credentials are static fields. init
 * must precede start, which checks its preconditions in order and reports the first one that fails
 * to PushManager2's listener: no context gives -3, c.c.b.a.a_2.a() returning false gives -1, and
 * no credentials gives -5. When all checks pass, it calls c.c.b.a.a_2.b() and registers with the
 * app key and secret, leaving the outcome to OppoRegisterCallback.
 */
package com.tutk.tutkpush.oppo;

import android.content.Context;

import com.tutk.tutkpush.AppKeySecretCredentials;
import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushManager2;

import kotlin.jvm.internal.Intrinsics;

public final class OppoPushChannel implements PushChannel {
    private static Context appContext;
    private static AppKeySecretCredentials config;
    public static final OppoPushChannel instance = new OppoPushChannel();

    @Override
    public void init(final Context context) {

        Intrinsics.checkNotNullParameter(context, "context");
        // The application context is kept so that the static field does not hold on to the
        // caller's Activity or Service.
        appContext = context.getApplicationContext();
        c.c.b.a.a_2.a(appContext, true);
    }

    @Override
    public void stop() {
        if (appContext == null) {
            // Stopping before init is reported as push error -3 instead of calling into
            // c.c.b.a.a_2.
            PushManager2.INSTANCE.getResultListener().onPushError("oppo", -3);
        } else {
            c.c.b.a.a_2.c();
        }
    }

    public void setConfig(AppKeySecretCredentials config) {
        // This must be called before start, or start reports -5.
        Intrinsics.checkNotNullParameter(config, "config");
        OppoPushChannel.config = config;
    }

    @Override
    public void start() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("oppo", -3);
        } else if (!c.c.b.a.a_2.a()) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("oppo", -1);
        } else if (config == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("oppo", -5);
        } else {
            c.c.b.a.a_2.b();
            Context context = appContext;
            AppKeySecretCredentials keyConfig = config;
            if (keyConfig != null) {
                String appKey = keyConfig.getAppKey();
                AppKeySecretCredentials secretConfig = config;
                if (secretConfig != null) {
                    String appSecret = secretConfig.getAppSecret();
                    OppoRegisterCallback callback = new OppoRegisterCallback();
                    c.c.b.a.a_2.a(context, appKey, appSecret, callback);
                    return;
                }
            }

            Intrinsics.throwNpe();
            throw null;
        }
    }

    private OppoPushChannel() {
    }


}
