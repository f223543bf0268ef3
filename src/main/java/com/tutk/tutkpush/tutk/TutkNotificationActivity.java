/*
 * A short-lived activity opened from a tapped notification. It pulls uid, event_type and msg from
 * the launch intent's extras and stores the result as TutkNotificationReceiver's pending
 * notification. It then broadcasts code 1000 so that receiver subclasses handle it, and finishes
 * at once. Extraction first tries plain string extras, then the extra map of a MiPush message
 * stored under "key_message".
 */
package com.tutk.tutkpush.tutk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tutk.tutkpush.PushConfig;
import com.tutk.tutkpush.TutkLog;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TutkNotificationActivity extends Activity {

    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TutkLog.instance.info("TutkNotificationActivity", "--------------onCreate--------------");
        // A null result leaves the pending notification as it was, yet the code-1000 broadcast
        // below is still sent, so receivers get whatever is pending, possibly null.
        PushConfig.Notification notification = parseIntent(getIntent());
        if (notification != null) {
            TutkLog.instance.warn("TutkNotificationActivity", "make PushConfig.Notification with parseIntent");
            TutkNotificationReceiver.Companion.setPendingNotification(notification);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_broadcast", 1000);
        // This must follow setPendingNotification, because the receiver reads and clears the
        // pending notification when it handles code 1000.
        TutkNotificationReceiver.Companion.sendMessage(this, bundle);
        finish();
    }

    private PushConfig.Notification parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        // Every extra key and value is logged before any parsing.
                        TutkLog.instance.error("TutkNotificationActivity", "parseIntent key = " + key + " value = " + bundle.get(key));
                    }
                }

                String uid = bundle.getString("uid", "");
                String eventType = bundle.getString("event_type", "");
                String msg = bundle.getString("msg", "");
                // The fallback runs when uid or event_type is missing or empty; an empty msg alone
                // does not trigger it.
                if (uid == null || uid.isEmpty() || eventType == null || eventType.isEmpty()) {
                    // Fall back to the extras carried by a MiPush message
                    Serializable message = bundle.getSerializable("key_message");
                    if (!(message instanceof MiPushMessage)) {
                        return null;
                    }
                    // The MiPush message is converted to a bundle, and its "extra" entry must be a
                    // HashMap or nothing is returned.
                    Serializable extra = ((MiPushMessage) message).toBundle().getSerializable("extra");
                    if (!(extra instanceof HashMap)) {
                        return null;
                    }
                    Map<?, ?> extraMap = (Map<?, ?>) extra;
                    // String.valueOf turns a missing key into the text "null", and these values
                    // are returned without the emptiness check used for plain extras.
                    uid = String.valueOf(extraMap.get("uid"));
                    eventType = String.valueOf(extraMap.get("event_type"));
                    msg = String.valueOf(extraMap.get("msg"));
                }
                // Example: extras uid="A1" and event_type="motion" with no msg give
                // Notification("A1", "motion", "").
                return new PushConfig.Notification(uid, eventType, msg);
            }
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
