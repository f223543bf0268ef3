/*
 * Runs the Huawei push channel for the push manager. init stores the application context and
 * passes a new AgConnectAssetProvider to the object returned by c.d.b.a.a_2.a. start and stop each
 * launch a new thread that runs TokenFetchTask or TokenDeleteTask. Both tasks and the asset
 * provider read the context through getAppContext, so init must come first. Without it, start and
 * stop report -3.
 */
package com.tutk.tutkpush.huawei;

import android.content.Context;

import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.PushChannel;

public final class HuaWeiPushProvider implements PushChannel {
    public static final HuaWeiPushProvider INSTANCE;
    private static Context appContext;

    private HuaWeiPushProvider() {
    }

    /**
     * The argument is ignored, and the static field is returned as is.
     */
    public static final Context getAppContext(HuaWeiPushProvider provider) {
        return appContext;
    }

    @Override // com.tutk.tutkpush.PushChannel
    public void start() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("huawei", -3);
        } else {
            // Each call starts a fresh thread, and results come back only through the result
            // listener.
            new Thread(TokenFetchTask.INSTANCE).start();
        }
    }

    @Override // com.tutk.tutkpush.PushChannel
    public void stop() {
        if (appContext == null) {
            // stop reports its failure through onPushError, whereas start uses onStartFailed.
            PushManager2.INSTANCE.getResultListener().onPushError("huawei", -3);
        } else {
            new Thread(TokenDeleteTask.INSTANCE).start();
        }
    }

    @Override // com.tutk.tutkpush.PushChannel
    public void init(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        appContext = context.getApplicationContext();
        // Both constructor arguments get the caller's context, but the provider opens its asset
        // through the stored application context.
        c.d.b.a.a_2.a(appContext).a(new AgConnectAssetProvider(context, context));
    }

    static {
        HuaWeiPushProvider huaWeiPushProvider = new HuaWeiPushProvider();
        INSTANCE = huaWeiPushProvider;
    }
}
