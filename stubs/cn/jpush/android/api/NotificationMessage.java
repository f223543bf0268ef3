// Stands in for JPush's NotificationMessage: a shown notification; notificationExtras is the JSON
// of its extra fields.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
