// Stands in for vivo push's OpenClientPushMessageReceiver: the app's receiver for vivo
// notification clicks (a(ctx, message)) and regIds (a(ctx, regId)), called by the SDK's service.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void a(Context context, c.g.a.e.b_2 message);

    public abstract void a(Context context, String regId);
}
