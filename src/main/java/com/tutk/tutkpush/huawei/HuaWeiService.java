/*
 * Receives Huawei push callbacks. A new token is logged and forwarded to PushManager2's result
 * listener under "huawei", while incoming messages are only logged after the base handling. Tokens
 * can therefore reach the listener both from here and from TokenFetchTask.
 */
package com.tutk.tutkpush.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

public final class HuaWeiService extends HmsMessageService {

    /**
     * Companion has no members of its own, and this is its single instance.
     */
    public static final Companion Companion = new Companion(null);

    @Override // com.huawei.hms.push.HmsMessageService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        TutkLog.instance.info("HuaWeiPushService", "onMessageReceived is called");
    }

    @Override // com.huawei.hms.push.HmsMessageService
    public void onNewToken(String token) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "token");
        // The base handling runs before the token is logged and forwarded.
        super.onNewToken(token);
        TutkLog.instance.info("HuaWeiPushService", "onNewToken token = " + token);
        PushManager2.INSTANCE.getResultListener().onTokenReceived("huawei", token);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
