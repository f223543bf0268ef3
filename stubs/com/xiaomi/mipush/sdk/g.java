// Stands in for MiPush's MiPushClient (obfuscated com.xiaomi.mipush.sdk.g): a is registerPush,
// i is resumePush, h is unregisterPush. Results reach the app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class g {
    private static String regId;

    public static synchronized void a(Context context, String appId, String appKey) {
        long code = 0;
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            code = 70000001;
        } else if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        f.log("register " + appId + " code " + code);
        send(context, new MiPushCommandMessage("register", code,
                code == 0 ? Collections.singletonList(regId) : Collections.emptyList()));
    }

    public static void i(Context context) {
        // Push is never paused here, so there is nothing to resume.
    }

    public static synchronized void h(Context context) {
        regId = null;
        send(context, new MiPushCommandMessage("unregister", 0, Collections.emptyList()));
    }

    private static void send(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, message);
        context.sendBroadcast(intent);
    }
}
