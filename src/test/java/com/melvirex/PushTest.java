/*
 * Robolectric tests drive the app's push layer against a KpnsServer made fresh in setUp and closed
 * in tearDown. The phone's manufacturer picks the push channel, and PushManager2 registers that
 * channel's token under a client key. Saved cameras are mapped and unmapped on the server by UID,
 * and incoming messages and notification taps are checked to reach the event store or the right
 * screen. The tests read the server's clients map and mapped set directly. Most results arrive
 * later, through other threads or main-looper messages, so the tests wait for them with await.
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.melvirex.googlefcm.MyFirebaseInstanceIdService;
import com.melvirex.googlefcm.MyFirebaseMessagingService;
import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.tutkpush.KpnsServer;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.huawei.HuaWeiService;
import com.tutk.tutkpush.tutk.TutkNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Push jobs: vendor start, registration with the notification server, UID mapping, notification taps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTest {
    private Application app;
    /**
     * Replaced before every test, so one test's registrations and mapped UIDs are never seen by
     * the next.
     */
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

    /**
     * Polls up to 300 times, draining the main looper and then sleeping 20 ms each round, so a
     * condition gets at least about 6 s of real time (300 × 20 ms) before the final assertTrue
     * fails the test. Work that other threads post to the main looper only runs when idle() is
     * called here.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * True when any client key starts with "com.tutk.shamolang(" + vendor + ")/" and, if token is
     * non-null, that key's value equals it. A null token accepts any value, so registered("fcm",
     * null) matches any key of that form whatever token it holds.
     */
    private boolean registered(String vendor, String token) {
        return server.clients.entrySet().stream().anyMatch(e ->
                e.getKey().startsWith("com.tutk.shamolang(" + vendor + ")/") && (token == null || token.equals(e.getValue())));
    }

    @Test
    public void pushStartsForDetectedVendorAndRegistersItsToken() throws Exception {
        // The manufacturer is set before syncDevices, so channel detection during the sync sees
        // it.
        ShadowBuild.setManufacturer("Meizu");
        KpnsPushHelper.syncDevices(app);
        // Meizu's register feedback reaches TutkReceiver, which registers the push id under the meizu app id.
        await(() -> registered("meizu", null));
    }

    @Test
    public void registrationIsRefusedWithoutTokenOrForUnknownPushType() throws Exception {
        PushManager2 push = PushManager2.INSTANCE;
        push.init(app, "jiguang");
        // First refused case: a known push type but no token.
        push.setPushToken(null);
        push.register("com.tutk.shamolang(JPush)");
        // Second refused case: a token under a push type the manager does not know.
        push.init(app, "nokia");
        push.setPushToken("token-1");
        push.register("com.tutk.shamolang(fcm)");
        // Checked without await, so both refusals must have reached the server, or not, by the
        // time register returns.
        assertTrue(server.clients.isEmpty());
        // The same token under a known push type is accepted.
        push.init(app, "jiguang");
        // No token is set again here; the test relies on token-1 from the earlier setPushToken
        // still being held after the new init.
        push.register("com.tutk.shamolang(JPush)");
        assertTrue(registered("JPush", "token-1"));
    }

    @Test
    public void cameraUidIsMappedAfterAddingAndUnmappedAfterRemoval() throws Exception {
        String uid = "UIDMAPPED00000000001";
        DatabaseManager db = new DatabaseManager(app);
        db.insertDevice("Door", uid, "", "", "admin", "888888", 3, 0, 0, 0);
        // Syncing after the insert should map the new UID; syncing again after deleteDevice should
        // remove it from the server's mapped set.
        KpnsPushHelper.syncDevices(app);
        await(() -> server.mapped.contains(uid));
        db.deleteDevice(uid);
        KpnsPushHelper.syncDevices(app);
        await(() -> !server.mapped.contains(uid));
    }

    @Test
    public void tappedNotificationOpensMainScreenOnThatCamera() throws Exception {
        Intent tap = new Intent(app, TutkNotificationActivity.class)
                .putExtra("uid", "UIDTAPPED00000000001").putExtra("event_type", "1").putExtra("msg", "Motion");
        Robolectric.buildActivity(TutkNotificationActivity.class, tap).create();
        // Runs whatever onCreate posted, so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMultiViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("UIDTAPPED00000000001", opened.getStringExtra("dev_uid"));
        assertEquals("1", opened.getStringExtra("event_type"));
    }

    @Test
    public void fcmTokenRefreshRegistersAndMessagesReachEventHistoryOrUnmapUnknownCameras() throws Exception {
        new DatabaseManager(app).insertDevice("Door", "UIDKNOWN000000000001", "", "", "admin", "888888", 3, 0, 0, 0);
        int pushMode = InitCamActivity.pushMode;
        // pushMode is a static shared by every test in the JVM, so it is changed only around
        // onTokenRefresh and put back in finally, even if the call throws.
        InitCamActivity.pushMode = 2;
        try {
            Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        } finally {
            InitCamActivity.pushMode = pushMode;
        }
        // One refresh is expected both to register the FCM token and to map the camera already
        // saved in the database.
        await(() -> registered("fcm", FirebaseInstanceId.getInstance().getToken()) && server.mapped.contains("UIDKNOWN000000000001"));

        Map<String, String> data = new HashMap<>();
        data.put("uid", "UIDKNOWN000000000001");
        data.put("alert", "Motion");
        data.put("event_type", "1");
        data.put("", "1700000000");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data, null));
        // The event history keeps the event type and the alert joined by a newline, read back from
        // the "EventHistory" preferences.
        assertEquals("1\nMotion", app.getSharedPreferences("EventHistory", 0).getString("UIDKNOWN000000000001/1700000000", null));

        // A camera this app no longer has, still mapped on the server from before.
        server.mapped.add("UIDGONE0000000000001");
        data.put("uid", "UIDGONE0000000000001");
        service.onMessageReceived(new RemoteMessage(data, null));
        // A message for a UID that is no longer in the database is expected to make the app unmap
        // it from the server.
        await(() -> !server.mapped.contains("UIDGONE0000000000001"));

        // Started as the chosen channel, FCM fetches its own token and registers it.
        server.clients.clear();
        PushManager2.INSTANCE.init(app, "fcm");
        PushManager2.INSTANCE.start();
        await(() -> registered("fcm", FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void hmsTokenRefreshIsRegistered() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        KpnsPushHelper.syncDevices(app);
        // This channel has no token to set by hand, so any registered token under its key is
        // accepted.
        await(() -> registered("huawei", null));
        // A new token arriving through the service must replace the registered one.
        Robolectric.setupService(HuaWeiService.class).onNewToken("hms-new-token");
        await(() -> registered("huawei", "hms-new-token"));
    }
}
