package com.melvirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.tutk.tutkpush.KpnsServer;
import com.tutk.tutkpush.PushManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Push jobs: vendor start, registration with the notification server, UID mapping, notification taps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTest {
    private Application app;
    private KpnsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric has no ANDROID_ID, which PushManager2's device id is made from.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new KpnsServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean registered(String vendor, String token) {
        return server.clients.entrySet().stream().anyMatch(e ->
                e.getKey().startsWith("com.tutk.shamolang(" + vendor + ")/") && (token == null || token.equals(e.getValue())));
    }

    @Test
    public void registrationIsRefusedWithoutTokenOrForUnknownPushType() throws Exception {
        PushManager2 push = PushManager2.INSTANCE;
        push.init(app, "jiguang");
        push.setPushToken(null);
        push.register("com.tutk.shamolang(JPush)");
        push.init(app, "nokia");
        push.setPushToken("token-1");
        push.register("com.tutk.shamolang(fcm)");
        assertTrue(server.clients.isEmpty());
        // The same token under a known push type is accepted.
        push.init(app, "jiguang");
        push.register("com.tutk.shamolang(JPush)");
        assertTrue(registered("JPush", "token-1"));
    }
}
