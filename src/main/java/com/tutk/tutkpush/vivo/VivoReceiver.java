/*
 * Extends the vivo SDK message receiver with both a() overrides left empty, so anything delivered
 * to them is dropped and nothing reaches PushManager2 from here.
 */
package com.tutk.tutkpush.vivo;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public final class VivoReceiver extends OpenClientPushMessageReceiver {
    public static final Companion Companion = new Companion();

    @Override
    public void a(Context context, c.g.a.e.b_2 message) {
    }

    @Override
    public void a(Context context, String regId) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
