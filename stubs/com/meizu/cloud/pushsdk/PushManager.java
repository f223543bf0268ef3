// Stands in for Meizu push's PushManager: registers this app and answers with a push id (made
// here) by the feedback broadcast the app's MzPushMessageReceiver gets.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static String pushId;

    /**
     * Feedback is broadcast at once; Meizu's comes asynchronously from its service.
     */
    public static synchronized void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.REGISTER_FEEDBACK);
        if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
            if (pushId == null) {
                pushId = UUID.randomUUID().toString().replace("-", "");
            }
            intent.putExtra("pushId", pushId);
        }
        send(context, intent);
    }

    public static synchronized void unRegister(Context context, String appId, String appKey) {
        boolean registered = pushId != null;
        pushId = null;
        send(context, new Intent(MzPushMessageReceiver.UNREGISTER_FEEDBACK).putExtra("success", registered));
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
