// Stands in for HeyTap (OPPO) push's HeytapPushManager (obfuscated c.c.b.a.a): a(ctx, debug) is
// init, a() isSupportPush (an OPPO phone), b() requestNotificationPermission, c() unRegister,
// a(ctx, key, secret, cb) register. Register ids are made here and start with "CN_" as on phones
// sold in China.
package c.c.b.a;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class a_2 {
    private static Context appContext;
    private static c.c.b.a.a.a_2 callback;
    private static String registerId;

    public static synchronized void a(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static synchronized boolean a() {
        return appContext != null && "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void b() {
        // Notifications need no permission here.
    }

    public static void a(Context context, String appKey, String appSecret, c.c.b.a.a.a_2 resultService) {
        String id = null;
        synchronized (a_2.class) {
            callback = resultService;
            if (appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty()) {
                if (registerId == null) {
                    registerId = "CN_" + UUID.randomUUID().toString().replace("-", "");
                }
                id = registerId;
            }
        }
        resultService.b(id == null ? -1 : 0, id);
    }

    public static void c() {
        c.c.b.a.a.a_2 resultService;
        synchronized (a_2.class) {
            registerId = null;
            resultService = callback;
        }
        if (resultService != null) {
            resultService.a(0);
        }
    }
}
