/*
 * Drives the Xiaomi push SDK for the "xiaomi" channel through static state set by init and
 * setConfig. start needs both: a missing context reports -3 and a missing AppIdKeyPair reports -5.
 * Only the app's main process registers with the configured id and key, and any other process
 * reports -4. The token is not returned here; XiaoMiReceiver.onReceiveRegisterResult reports it
 * later.
 */
package com.tutk.tutkpush.xiaomi;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.tutk.tutkpush.AppIdKeyPair;
import com.tutk.tutkpush.PushChannel;
import com.tutk.tutkpush.PushManager2;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.g;

import java.util.List;

public final class XiaoMiPlatform implements PushChannel {
    public static final XiaoMiPlatform INSTANCE;
    private static Context appContext;
    private static AppIdKeyPair config;

    @Override
    public void init(Context context) {
        // Stores the context as passed, not its application context.
        appContext = context;
    }

    @Override
    public void start() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("xiaomi", -3);
        } else if (config == null) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("xiaomi", -5);
        } else {
            if (this.isMainProcess(appContext)) {
                // register with the configured app id and key
                g.a(appContext, config.getAppId(), config.getAppKey());
                g.i(appContext);
            } else {
                PushManager2.INSTANCE.getResultListener().onStartFailed("xiaomi", -4);
            }

            XiaoMiLogger logger = new XiaoMiLogger();
            // Runs in both branches, so the discarding logger is installed even after a -4 report.
            f.a(appContext, logger);
        }

    }

    @Override
    public void stop() {
        if (appContext == null) {
            PushManager2.INSTANCE.getResultListener().onPushError("xiaomi", -3);
        } else {
            g.h(appContext);
            // Success is reported right after g.h returns, without waiting for any result from the
            // SDK.
            PushManager2.INSTANCE.getResultListener().onPushStarted("xiaomi");
        }
    }

    /**
     * Must be called before start, because a null config makes start report -5.
     */
    public void setConfig(AppIdKeyPair config) {
        XiaoMiPlatform.config = config;
    }

    /**
     * Returns true when a running process has this process's pid and exactly the application's
     * main process name. For example, "com.example.app" matches, while "com.example.app:push"
     * fails the exact TextUtils.equals comparison.
     */
    private final boolean isMainProcess(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.pid == myPid && TextUtils.equals(mainProcessName, procInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    private XiaoMiPlatform() {
    }

    static {
        XiaoMiPlatform platform = new XiaoMiPlatform();
        INSTANCE = platform;
    }
}
