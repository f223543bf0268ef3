/*
 * Callback that VivoPlatform.stop gives to the client; it logs the state and then calls
 * onPushStarted for "vivo" whatever that state is.
 */
package com.tutk.tutkpush.vivo;

import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

final class VivoStopCallback implements c.g.a.a_2 {
    public static final VivoStopCallback INSTANCE = new VivoStopCallback();

    @Override
    public final void a(int state) {
        TutkLog.instance.info("vi_vo", "stopPush state = " + state);
        PushManager2.INSTANCE.getResultListener().onPushStarted("vivo");
    }
}
