/*
 * Receives the OPPO registration callbacks and forwards them to PushManager2's result listener.
 * Only a(int) and b(int, String) act; the other three overrides are empty.
 */
package com.tutk.tutkpush.oppo;

import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

import kotlin.text.StringsKt;

public final class OppoRegisterCallback implements c.c.b.a.a.a_2 {
    @Override
    public void a(int responseCode) {
        TutkLog.instance.info("oppo", "stopPush responseCode = " + responseCode);
        // Reports the channel as started, whatever response code arrives.
        PushManager2.INSTANCE.getResultListener().onPushStarted("oppo");
    }

    @Override
    public void b(int responseCode, String registerId) {
        String registerResult = "startPush registerID = " + registerId;
        TutkLog.instance.info("oppo", registerResult);

        boolean success = true;
        // A null or empty register ID is start failure -2. A non-empty ID that does not start with
        // "CN" (case-sensitive) is -1, which TutkPushCallback turns into a JiGuang fallback.
        if (registerId == null) {
            success = false;
        } else if (registerId.length() == 0) {
            success = false;
        }

        if (success) {
            if (StringsKt.startsWith(registerId, "CN", false)) {
                PushManager2.INSTANCE.getResultListener().onTokenReceived("oppo", registerId);
            } else {
                PushManager2.INSTANCE.getResultListener().onStartFailed("oppo", -1);
            }
        } else {
            PushManager2.INSTANCE.getResultListener().onStartFailed("oppo", -2);
        }
    }

    @Override
    public void a(int responseCode, int amount) {
    }

    @Override
    public void a(int responseCode, String content) {
    }

    @Override
    public void b(int responseCode, int amount) {
    }

    OppoRegisterCallback() {
    }
}
