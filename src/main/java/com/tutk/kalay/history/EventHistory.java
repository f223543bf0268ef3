package com.tutk.kalay.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Pushed events of registered cameras. A camera counts as registered while DatabaseManager keeps
 * its uid in the "Preference" preferences (it writes uid -> uid on insert and blanks it on delete).
 */
public class EventHistory {

    private static final String PREFS = "EventHistory";

    public static boolean containsUid(Context context, String uid) {
        // An empty or null uid is never registered.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        SharedPreferences devices = context.getSharedPreferences("Preference", 0);
        // A blank value counts as removed, since a delete blanks the entry rather than removing
        // it.
        return !TextUtils.isEmpty(devices.getString(uid, ""));
    }

    /**
     * Stores one pushed event under "uid/time" with its type and alert text.
     */
    public static void addEvent(Context context, String uid, String alert, String type, double time) {
        SharedPreferences history = context.getSharedPreferences(PREFS, 0);
        // The time is truncated, so 12.7 is stored under "uid/12". A later event with the same uid
        // and whole time overwrites this one.
        history.edit().putString(uid + "/" + (long) time, type + "\n" + alert).commit();
    }
}
