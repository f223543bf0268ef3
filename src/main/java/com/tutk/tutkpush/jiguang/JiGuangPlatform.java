/*
 * Wraps the JPush UPS token API as a single push channel: init keeps the application context,
 * setConfig keeps the app id and secret, start registers a token with them and stop unregisters
 * it. The context and credentials are static fields shared through INSTANCE, so init and setConfig
 * must run before start. Otherwise start reports a failure code to PushManager2's result listener
 * and skips registration. The outcome of registration arrives later, through the callback
 * singletons.
 */
package com.tutk.tutkpush.jiguang;

import android.content.Context;

import cn.jpush.android.ups.JPushUPSManager;

import com.tutk.tutkpush.AppSecretCredentials;
import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushManager2;

public final class JiGuangPlatform implements PushChannel {

    private static Context appContext;
    private static AppSecretCredentials config;
    public static final JiGuangPlatform INSTANCE = new JiGuangPlatform();

    private JiGuangPlatform() {
    }

    @Override
    public void init(Context context) {
        // The application context is stored, not the caller's context, so this static field holds
        // the long-lived one.
        appContext = context.getApplicationContext();
    }

    public void setConfig(AppSecretCredentials newConfig) {
        config = newConfig;
    }

    @Override
    public void start() {
        Context knownAppContext = appContext;
        if (knownAppContext == null) {
            // Code -3 means init has not run yet; -5 below means setConfig has not run.
            PushManager2.INSTANCE.getResultListener().onStartFailed("jiguang", -3);
            return;
        }

        AppSecretCredentials knownConfig = config;
        if (knownConfig == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("jiguang", -5);
            return;
        }

        // Registration is asynchronous; the token or an error code comes back through
        // JiGuangRegisterCallback.onResult.
        JPushUPSManager.registerToken(
                knownAppContext,
                knownConfig.getAppId(),
                "",
                knownConfig.getAppSecret(),
                JiGuangRegisterCallback.INSTANCE);
    }

    @Override
    public void stop() {
        Context knownAppContext = appContext;
        if (knownAppContext == null) {
            PushManager2.INSTANCE.getResultListener().onPushError("jiguang", -3);
            return;
        }

        // Unregistering needs only the context; the outcome is reported by
        // JiGuangUnregisterCallback.
        JPushUPSManager.unRegisterToken(knownAppContext, JiGuangUnregisterCallback.INSTANCE);
    }
}
