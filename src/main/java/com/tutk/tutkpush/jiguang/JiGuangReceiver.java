/*
 * Receives JPush message callbacks. The arrival of custom messages and notifications is only
 * logged. A tap on a notification parses its JSON extras into a PushConfig.Notification and stores
 * it as TutkNotificationReceiver's pending notification. It is delivered later, when a receiver
 * handles a broadcast with code 1000.
 */
package com.tutk.tutkpush.jiguang;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.tutk.tutkpush.PushConfig;
import com.tutk.tutkpush.TutkLog;
import com.tutk.tutkpush.tutk.TutkNotificationReceiver;

import org.json.JSONObject;

public final class JiGuangReceiver extends JPushMessageReceiver {

    public static final Companion Companion = new Companion();

    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
        TutkLog.instance.info("jiguang", "JiGuangReceiver");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        TutkLog.instance.info("jiguang", "onNotifyMessageArrived");
    }

    /**
     * 通知被点击时，从 notificationExtras（json 字符串）中取出推送内容
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (message != null) {
            String notificationExtras = message.notificationExtras;
            if (notificationExtras != null) {
                TutkLog.instance.info("jiguang", "onNotifyMessageOpened " + notificationExtras);
                try {
                    // Malformed JSON throws here and is caught below, so no notification is stored
                    // and any earlier pending one stays.
                    JSONObject jsonObject = new JSONObject(notificationExtras);
                    // optString returns the given empty default when a key is absent.
                    String uid = jsonObject.optString("uid", "");
                    String eventType = jsonObject.optString("event_type", "");
                    String msg = jsonObject.optString("msg", "");
                    // Both uid and event_type must be non-empty, while msg may be empty; for
                    // example {"uid":"A1","event_type":"motion"} yields Notification("A1",
                    // "motion", "").
                    if (!(uid == null || uid.isEmpty() || eventType == null || eventType.isEmpty())) {
                        TutkLog.instance.warn("jiguang", "make PushConfig.Notification with click jiguang msg");
                        TutkNotificationReceiver.Companion.setPendingNotification(new PushConfig.Notification(uid, eventType, msg));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
