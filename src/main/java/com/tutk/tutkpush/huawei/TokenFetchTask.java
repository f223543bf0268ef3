/*
 * Runs on a thread started by HuaWeiPushProvider.start. It requests an HCM token for the app id
 * that c.d.b.a.a_2 returns for "client/app_id" and reports the result to PushManager2's result
 * listener.
 */
package com.tutk.tutkpush.huawei;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

final class TokenFetchTask implements Runnable {
    public static final TokenFetchTask INSTANCE = new TokenFetchTask();

    TokenFetchTask() {
    }

    public final void run() {
        // The app id lookup sits outside the try block, so only an ApiException from getToken is
        // turned into -10.
        String appId = c.d.b.a.a_2.a(HuaWeiPushProvider.getAppContext(HuaWeiPushProvider.INSTANCE)).a("client/app_id");
        try {
            String token = HmsInstanceId.getInstance(HuaWeiPushProvider.getAppContext(HuaWeiPushProvider.INSTANCE)).getToken(appId, "HCM");
            TutkLog.instance.info("huawei", "startPush token = " + token);
            // A null or empty token reports -2 instead of a token.
            if (token == null || token.length() == 0) {
                PushManager2.INSTANCE.getResultListener().onStartFailed("huawei", -2);
            } else {
                PushManager2.INSTANCE.getResultListener().onTokenReceived("huawei", token);
            }
        } catch (ApiException e) {
            TutkLog.instance.error("huawei", "startPush  " + e.getCause());
            e.printStackTrace();
            // The cause is logged and the stack trace printed before the failure is reported.
            PushManager2.INSTANCE.getResultListener().onStartFailed("huawei", -10);
        }
    }
}
