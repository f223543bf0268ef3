/*
 * An abstract broadcast receiver that the app subclasses to learn about push events. Each event
 * travels as a broadcast with action com.tutk.push.RECEIVE_MESSAGE, and its integer extra
 * "bundle_broadcast" picks the event. Codes 100 to 106 unpack registration, unregistration, kpns
 * and alias results into overridable hooks that do nothing by default. Code 1000 passes the shared
 * pending notification to the abstract handleNotification and then clears it. The JPush click
 * handler and the notification activity set that notification through
 * Companion.setPendingNotification before code 1000 is sent. Companion.sendMessage delivers one
 * explicit broadcast per receiver registered for the action.
 */
package com.tutk.tutkpush.tutk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tutk.tutkpush.PushConfig;
import com.tutk.tutkpush.TutkLog;

/**
 * 用于处理接收消息后要做的事件
 */
public abstract class TutkNotificationReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance and subclass; it holds at most one notification,
     * and a later set overwrites one not yet handled.
     */
    private static PushConfig.Notification pendingNotification;
    public static final Companion Companion = new Companion();

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no intent, are ignored.
        if (intent == null || !"com.tutk.push.RECEIVE_MESSAGE".equals(intent.getAction())) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // getInt gives 0 when the code is absent, which falls to the default branch and does
        // nothing.
        int boradcast = bundle.getInt("bundle_broadcast");

        TutkLog.instance.warn("TutkNotificationReceiver", "boradcast = " + boradcast);

        switch (boradcast) {
            case 100: {
                String pushType = bundle.getString("push_type", "");
                String token = bundle.getString("token", "");
                onRegistered(context, pushType, token);
                break;
            }

            case 101: {
                String pushType = bundle.getString("push_type", "");
                // -99999 is the value passed on when the bundle carries no error_code.
                int errorCode = bundle.getInt("error_code", -99999);
                onRegisterError(context, pushType, errorCode);
                break;
            }

            case 102: {
                String pushType = bundle.getString("push_type", "");
                onUnregistered(context, pushType);
                break;
            }

            case 103: {
                String pushType = bundle.getString("push_type", "");
                int errorCode = bundle.getInt("error_code", -99999);
                onUnregisterError(context, pushType, errorCode);
                break;
            }

            case 104: {
                // kpns_result has no default here, so a hook may receive null.
                String kpnsResult = bundle.getString("kpns_result");
                int kpnsCode = bundle.getInt("kpns_code", -99999);
                onKpnsResult(context, kpnsResult, kpnsCode);
                break;
            }

            case 105: {
                String uid = bundle.getString("uid", "");
                String kpnsResult = bundle.getString("kpns_result");
                int errorcode = bundle.getInt("kpns_code", -99999);
                onAliasResult(context, uid, kpnsResult, errorcode);
                break;
            }

            case 106: {
                String uid = bundle.getString("uid", "");
                String kpnsResult = bundle.getString("kpns_result");
                int errorcode = bundle.getInt("kpns_code", -99999);
                onAliasError(context, uid, kpnsResult, errorcode);
                break;
            }

            case 1000:
                // Because the field is static and cleared right after use, when several receiver
                // classes get code 1000 the first to run consumes the notification and later ones
                // get null.
                handleNotification(context, pendingNotification);
                pendingNotification = null;
                break;

            default:
                break;
        }
    }

    /**
     * The default hooks are empty, so a subclass overrides only the events it needs.
     */
    public void onRegistered(Context context, String pushType, String token) {
    }

    public void onUnregistered(Context context, String pushType) {
    }

    public void onKpnsResult(Context context, String kpnsResult, int kpnsCode) {
    }

    public void onAliasResult(Context context, String uid, String kpnsResult, int kpnsCode) {
    }

    public void onRegisterError(Context context, String pushType, int errorCode) {
    }

    public void onAliasError(Context context, String uid, String kpnsResult, int kpnsCode) {
    }

    public void onUnregisterError(Context context, String pushType, int errorCode) {
    }

    /**
     * App收到推播訊息和被點擊時要做的事件
     * @param notification 推播內容
     */
    public abstract void handleNotification(Context context, PushConfig.Notification notification);

    public static final class Companion {

        private Companion() {
        }

        public final void setPendingNotification(PushConfig.Notification notification) {
            pendingNotification = notification;
        }

        /**
         * 发送消息给MessageReceiver接收事件
         */
        public final void sendMessage(Context context, Bundle bundle) {
            // A null context sends nothing.
            if (context != null) {
                Intent intent = new Intent();
                intent.setAction("com.tutk.push.RECEIVE_MESSAGE");
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // Receivers are found by querying with a bare intent of the same action, so only
                // those registered for it are addressed.
                for (ResolveInfo info : context.getPackageManager()
                        .queryBroadcastReceivers(new Intent("com.tutk.push.RECEIVE_MESSAGE"), 0)) {
                    // Each send is made explicit by naming one resolved receiver class under the
                    // caller's package name; the same intent is reused, and only its component
                    // changes each time.
                    intent.setComponent(new ComponentName(context.getPackageName(), info.activityInfo.name));
                    context.sendBroadcast(intent);
                }
            }
        }
    }
}
