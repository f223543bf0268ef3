/*
 * Meizu counterpart of JiGuangPlatform, a singleton channel whose static context and app id/key
 * credentials are set by init and setConfig. start then registers with the Meizu SDK, and stop
 * unregisters. A missing context or config on start is reported to PushManager2's listener as -3
 * or -5. The SDK's result comes back later through MeiZuReceiver, not through these calls.
 */
package com.tutk.tutkpush.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.tutk.tutkpush.AppKeyCredentials;
import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushManager2;

public final class MeizuPlatform implements PushChannel {

    private static Context appContext;
    private static AppKeyCredentials config;
    public static final MeizuPlatform INSTANCE = new MeizuPlatform();

    private MeizuPlatform() {
    }

    @Override
    public void init(Context context) {
        // Only the application context is kept, so the static field holds the long-lived one.
        appContext = context.getApplicationContext();
    }

    public void setConfig(AppKeyCredentials newConfig) {
        config = newConfig;
    }

    @Override
    public void start() {
        Context knownAppContext = appContext;
        if (knownAppContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("meizu", -3);
            return;
        }

        AppKeyCredentials knownConfig = config;
        if (knownConfig == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("meizu", -5);
            return;
        }

        // The push id from this registration arrives in MeiZuReceiver.onRegisterStatus.
        PushManager.register(knownAppContext, knownConfig.getAppId(), knownConfig.getAppKey());
    }

    @Override
    public void stop() {
        Context knownAppContext = appContext;
        if (knownAppContext == null) {
            PushManager2.INSTANCE.getResultListener().onPushError("meizu", -3);
            return;
        }

        AppKeyCredentials knownConfig = config;
        // The unregistration result arrives in MeiZuReceiver.onUnRegisterStatus.
        PushManager.unRegister(knownAppContext, knownConfig.getAppId(), knownConfig.getAppKey());
    }
}
