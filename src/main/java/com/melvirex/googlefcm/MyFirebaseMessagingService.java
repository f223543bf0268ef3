/*
 * Handles incoming Firebase data messages by scanning the data map for the uid, alert, event_type
 * and MSG keys, plus a time value stored under an empty-string key. It then checks the uid against
 * EventHistory. An unknown uid goes to PushRegistry.handleUnknownUid and processing stops. A known
 * uid has its alert, type and time recorded through EventHistory.addEvent. Notification title and
 * body are only logged.
 */
package com.melvirex.googlefcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tutk.kalay.history.EventHistory;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String logTag= MyFirebaseMessagingService.class.getSimpleName();
    private Context context;
    private String lastToken = "";
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.i(logTag, "==onDeletedMessages==");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(logTag, "==onMessageReceived==");
        //get context of application
        context = getApplicationContext();
        String dev_uid = null, dev_type = null, dev_alert = null,event = null;
        double time = 0;

        // Messages with an empty data map skip the uid lookup and go straight to the notification
        // logging.
        if(remoteMessage != null && remoteMessage.getData().size() > 0)
        {
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
            {
                if("uid".equals(entry.getKey())) {
                    dev_uid = entry.getValue();
                }
                else if("alert".equals(entry.getKey())) {
                    dev_alert = entry.getValue();//tin nhan
                }
                else if("event_type".equals(entry.getKey())) {
                    dev_type = entry.getValue();//loai event
                }
                else if("MSG".equals(entry.getKey())) {//ten event
                    event = entry.getValue();//ten event
                }
                else if("".equals(entry.getKey())) {//thoi gian
                    String t = (String)entry.getValue();
                    // Double.valueOf throws NumberFormatException on a non-numeric value, so one
                    // bad time entry ends handling of the whole message; time stays 0 when the key
                    // is absent.
                    time = Double.valueOf(t);//convert sang double
                }
                Log.i(logTag, "onMessageReceived Key=" + entry.getKey() + " Value=" + entry.getValue());
            }
            Log.d("push fcm",	"dev_uid= "+ dev_uid + " dev_type = " +  dev_type + " dev_alert = " + dev_alert + " event = " + event);

            // Any of the four strings may still be null here if its key was missing, and dev_uid
            // is passed to containsUid as it is.
            boolean b = EventHistory.containsUid(context, dev_uid);
            Log.i(logTag, "isExitsUID = " + b);
            if( !b ) {//chưa đăng ký
                PushRegistry.handleUnknownUid(context, dev_uid);
                return;
            }
            else {//đã đăng ký
                EventHistory.addEvent(context, dev_uid, dev_alert, dev_type, time);
            }
        }
        if (remoteMessage.getNotification() != null) {
            Log.i(logTag, "Message Notification getBody: " + remoteMessage.getNotification().getBody());
            Log.i(logTag, "Message Notification getTitle: " + remoteMessage.getNotification().getTitle());
        }

    }
}
