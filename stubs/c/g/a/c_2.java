// Stands in for vivo push's PushClient (obfuscated c.g.a.c): a is getInstance / getRegId, c is
// isSupport (a vivo phone), b() is initialize, b(l) turnOnPush, a(l) turnOffPush. The regId is made
// here when push is turned on.
package c.g.a;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private boolean initialized;
    private String regId;

    public static c_2 a(Context context) {
        return INSTANCE;
    }

    public boolean c() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized String a() {
        return regId;
    }

    public synchronized void b() {
        initialized = true;
    }

    public void b(a_2 listener) {
        int state;
        synchronized (this) {
            state = initialized ? 0 : 1;
            if (initialized && regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        listener.a(state);
    }

    public void a(a_2 listener) {
        synchronized (this) {
            regId = null;
        }
        listener.a(0);
    }
}
