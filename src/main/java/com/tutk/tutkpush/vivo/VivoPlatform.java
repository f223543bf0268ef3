/*
 * Connects the vivo push client to the shared PushManager2 result listener, and reports every
 * outcome under the channel name "vivo". init must run before start or stop, because both read the
 * static application context and report -3 when it is absent. start checks the manifest meta-data
 * for an API key and an app id, then checks the client's c() result, and only then calls b() and
 * hands VivoStartCallback to the client. stop hands VivoStopCallback to the client instead. Both
 * callbacks reach the context through getContext.
 */
package com.tutk.tutkpush.vivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushManager2;

public final class VivoPlatform implements PushChannel {
    public static final VivoPlatform INSTANCE;
    /**
     * Static, so it is shared by INSTANCE and read by both callbacks; it stays null until init
     * runs.
     */
    private static Context appContext;

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so holding it statically does
        // not keep an Activity alive.
        appContext = context.getApplicationContext();
    }

    @Override
    public void start() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("vivo", -3);
        } else {
            ApplicationInfo appInfo = null;

            try {
                PackageManager packageManager = appContext.getPackageManager();
                // 128 is PackageManager.GET_META_DATA; without it metaData would be null and both
                // key checks below would fail.
                appInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // A missing package returns here without calling the listener at all.
            if (appInfo == null) {
                return;
            }

            // Either missing key gives the same -5 report, so the listener cannot tell which one
            // is absent.
            if (appInfo.metaData == null || appInfo.metaData.get("com.vivo.push.api_key") == null) {
                PushManager2.INSTANCE.getResultListener().onStartFailed("vivo", -5);
            } else if (appInfo.metaData.get("com.vivo.push.app_id") == null) {
                PushManager2.INSTANCE.getResultListener().onStartFailed("vivo", -5);
            } else {
                c.g.a.c_2 pushClient = c.g.a.c_2.a(appContext);
                // Only when c() returns true does the client get b() and the start callback;
                // otherwise -1 is reported and nothing else is called.
                if (!pushClient.c()) {
                    PushManager2.INSTANCE.getResultListener().onStartFailed("vivo", -1);
                } else {
                    c.g.a.c_2.a(appContext).b();
                    c.g.a.c_2.a(appContext).b(VivoStartCallback.INSTANCE);
                }
            }
        }
    }

    @Override
    public void stop() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onPushError("vivo", -3);
        } else {
            c.g.a.c_2.a(appContext).a(VivoStopCallback.INSTANCE);
        }
    }

    // Gives the push callbacks access to the stored application context.
    public static final Context getContext(VivoPlatform platform) {
        // The platform argument is ignored, and the result is null before init.
        return appContext;
    }

    private VivoPlatform() {
    }

    static {
        VivoPlatform platform = new VivoPlatform();
        INSTANCE = platform;
    }
}
