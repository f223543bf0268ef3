package com.melvirex.googlefcm;

import android.content.Context;

import com.tutk.tutkpush.PushManager2;

/**
 * The FCM token MyFirebaseInstanceIdService receives. It is handed to the notification server
 * through PushManager2, as a token from the FCM channel.
 */
public class PushRegistry {
    public static String token;
    public static boolean tokenChanged;

    public static void save(Context context) {
        context.getSharedPreferences("PushRegistry", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putBoolean("token_changed", tokenChanged)
                .apply();
    }

    public static void register(Context context) {
        if (token == null || token.isEmpty()) {
            return;
        }
        PushManager2.INSTANCE.init(context, "fcm");
        PushManager2.INSTANCE.getResultListener().onTokenReceived("fcm", token);
    }

    /** A message came for a camera this app does not have: the server stops mapping its UID here. */
    public static void handleUnknownUid(Context context, final String uid) {
        if (uid == null) {
            return;
        }
        new Thread(() -> PushManager2.INSTANCE.unbindUid(uid)).start();
    }
}
