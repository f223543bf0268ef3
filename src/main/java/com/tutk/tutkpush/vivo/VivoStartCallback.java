/*
 * Callback that VivoPlatform.start hands to the client. On a(state) it reads the string from the
 * client's a(), logs it with the state, and reports it to the listener as the "vivo" token.
 */
package com.tutk.tutkpush.vivo;

import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

final class VivoStartCallback implements c.g.a.a_2 {
    public static final VivoStartCallback INSTANCE = new VivoStartCallback();

    @Override
    public final void a(int state) {
        c.g.a.c_2 pushClient = c.g.a.c_2.a(VivoPlatform.getContext(VivoPlatform.INSTANCE));
        String regId = pushClient.a();
        TutkLog.instance.info("vi_vo", "startPush state = " + state + " regId = " + regId);
        boolean isEmpty;
        if (regId != null) {
            boolean lengthZero = false;
            if (regId.length() == 0) {
                lengthZero = true;
            }

            isEmpty = lengthZero;
        } else {
            isEmpty = true;
        }

        // A null or empty value, such as "", gives start failure -2, while a value such as "abc"
        // is passed on unchanged.
        if (isEmpty) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("vivo", -2);
        } else {
            PushManager2.INSTANCE.getResultListener().onTokenReceived("vivo", regId);
        }

    }
}
