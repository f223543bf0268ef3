/*
 * Turns push-channel events into broadcasts. Each callback packs a Bundle whose "bundle_broadcast"
 * integer names the event (100 token, 101 start failed, 102 started, 103 push error, 104 KPNS
 * result, 105 UID registered, 106 UID unregistered). It sends that Bundle through
 * TutkNotificationReceiver using the application context held by PushManager2. Shared state lives
 * in PushManager2: the token is stored there, and the active provider and push type are read and
 * replaced there. The one exception is an OPPO start failure with code -1, which swaps the active
 * provider for JiGuang instead of broadcasting.
 */
package com.tutk.tutkpush;

import android.content.Context;
import android.os.Bundle;

import com.tutk.tutkpush.jiguang.JiGuangPlatform;
import com.tutk.tutkpush.tutk.TutkNotificationReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class TutkPushCallback implements PushListener {
    TutkPushCallback() {
    }

    @Override
    public void onTokenReceived(final String pushProvider, final String token) {
        Intrinsics.checkNotNullParameter(pushProvider, "pushType");
        Intrinsics.checkNotNullParameter(token, "token");
        // The token is stored first, so PushManager2 already holds it when the broadcast is sent.
        PushManager2.INSTANCE.setPushToken(token);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 100);
        bundle.putString("push_type", pushProvider);
        bundle.putString("token", token);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }

    @Override
    public void onPushError(String pushType, int errorCode) {
        Intrinsics.checkNotNullParameter(pushType, "pushType");
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 103);
        bundle.putString("push_type", pushType);
        bundle.putInt("error_code", errorCode);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }

    @Override
    public void onStartFailed(String pushType, int errorCode) {
        Intrinsics.checkNotNullParameter(pushType, "pushType");
        // Only this pair triggers the fallback. OppoPushChannel reports -1 when c.c.b.a.a_2.a()
        // returns false, and OppoRegisterCallback reports it when the register ID does not start
        // with "CN". Any other provider or code takes the broadcast branch.
        if (Intrinsics.areEqual((Object) pushType, (Object) "oppo") && errorCode == -1) {
            // OPPO push is unavailable here, fall back to JiGuang
            TutkLog.instance.error("TutkPush", pushType + " onStartFailed with " + errorCode + " and restart with jiguang");
            PushChannel pushChannel = PushManager2.INSTANCE.getProvider();
            if (pushChannel != null) {
                // The old provider must be stopped before it is replaced, since afterwards no
                // reference to it remains here.
                pushChannel.stop();
            }
            PushManager2.INSTANCE.setPushType("jiguang");
            PushManager2.INSTANCE.setProvider(JiGuangPlatform.INSTANCE);
            Context appContext = PushManager2.INSTANCE.getAppContext();
            // Without an application context, the provider and type are still switched to JiGuang,
            // but nothing is initialised or started and no broadcast is sent.
            if (appContext != null) {
                PushChannel pushChannel2 = PushManager2.INSTANCE.getProvider();
                if (pushChannel2 != null) {
                    // init runs before start; OppoPushChannel, for one, fails start with -3 when
                    // init has not run.
                    pushChannel2.init(appContext);
                }
                PushChannel pushChannel3 = PushManager2.INSTANCE.getProvider();
                if (pushChannel3 != null) {
                    pushChannel3.start();
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_broadcast", 101);
            bundle.putString("push_type", pushType);
            bundle.putInt("error_code", errorCode);
            TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
        }
    }

    @Override
    public void onUidUnregistered(String uid, String kpnsExState, int errorCode) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 106);
        bundle.putString("uid", uid);
        bundle.putString("kpns_result", kpnsExState);
        bundle.putInt("kpns_code", errorCode);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }

    @Override
    public void onPushStarted(final String pushProvider) {
        Intrinsics.checkNotNullParameter(pushProvider, "pushType");
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 102);
        bundle.putString("push_type", pushProvider);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }

    @Override
    public void onKpnsResult(final String kpnsExState, final int errorCode) {
        // Unlike most callbacks here, kpnsExState is not null-checked, and the bundle carries no
        // push type.
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 104);
        bundle.putString("kpns_result", kpnsExState);
        bundle.putInt("kpns_code", errorCode);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }

    @Override
    public void onUidRegistered(String uid, String kpnsExState, int errorCode) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 105);
        bundle.putString("kpns_result", kpnsExState);
        bundle.putString("uid", uid);
        bundle.putInt("kpns_code", errorCode);
        TutkNotificationReceiver.Companion.sendMessage(PushManager2.INSTANCE.getAppContext(), bundle);
    }
}
