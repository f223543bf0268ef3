/*
 * Runs on a thread started by HuaWeiPushProvider.stop. It deletes the HCM token for the app id
 * that c.d.b.a.a_2 returns for the key "client/app_id".
 */
package com.tutk.tutkpush.huawei;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tutk.tutkpush.PushManager2;

final class TokenDeleteTask implements Runnable {
    public static final TokenDeleteTask INSTANCE = new TokenDeleteTask();

    TokenDeleteTask() {
    }

    public final void run() {
        try {
            String appId = c.d.b.a.a_2.a(HuaWeiPushProvider.getAppContext(HuaWeiPushProvider.INSTANCE)).a("client/app_id");
            HmsInstanceId.getInstance(HuaWeiPushProvider.getAppContext(HuaWeiPushProvider.INSTANCE)).deleteToken(appId, "HCM");
            // Reports onPushStarted("huawei") once deletion returns without an exception.
            PushManager2.INSTANCE.getResultListener().onPushStarted("huawei");
        } catch (ApiException e) {
            // An ApiException is rethrown unchecked, which ends the thread with an uncaught
            // exception and makes no listener call.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure, the cast is never checked, so the original exception is thrown
        // unchanged.
        throw (T) thrown;
    }
}
