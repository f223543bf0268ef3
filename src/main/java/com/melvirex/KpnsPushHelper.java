package com.melvirex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.tutk.kalay.DatabaseManager;
import com.tutk.tutkpush.AppIdKeyPair;
import com.tutk.tutkpush.AppKeyCredentials;
import com.tutk.tutkpush.AppKeySecretCredentials;
import com.tutk.tutkpush.AppSecretCredentials;
import com.tutk.tutkpush.PushManager2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts push once and keeps the notification server's UID mapping in step with the device table.
 * The UIDs the server has confirmed as mapped are kept in the "KpnsPush" preferences.
 */
public class KpnsPushHelper {
    private static final String TAG = "KpnsPushHelper";
    private static final String PREFS = "KpnsPush";
    private static final String KEY_MAPPED = "mapped_uids";
    private static boolean registered;

    /**
     * Called after a device is added or removed. The first call starts push; once the server has
     * accepted this app's token, the device table is compared with the mapped UIDs on a worker thread.
     */
    public static synchronized void syncDevices(Context context) {
        final Context appContext = context.getApplicationContext();
        // Push is started once: unless it already runs for this application (FCM, say).
        if (PushManager2.INSTANCE.getAppContext() != appContext) {
            registered = false;
            startPush(appContext);
        }
        if (registered) {
            new Thread(() -> sync(appContext)).start();
        }
    }

    public static void onTokenRegistered(Context context) {
        synchronized (KpnsPushHelper.class) {
            registered = true;
        }
        syncDevices(context);
    }

    public static void onUidMapped(Context context, String uid) {
        record(context, uid, true);
    }

    public static void onUidUnmapped(Context context, String uid) {
        record(context, uid, false);
    }

    private static void record(Context context, String uid, boolean mappedNow) {
        Set<String> mapped = mappedUids(context);
        if (mappedNow) {
            mapped.add(uid);
        } else {
            mapped.remove(uid);
        }
        saveMappedUids(context, mapped);
        // The camera was added or removed again while the server was being asked: sync once more.
        if (hasDevice(context, uid) != mappedNow) {
            syncDevices(context);
        }
    }

    private static boolean hasDevice(Context context, String uid) {
        SQLiteDatabase db = new DatabaseManager(context).getReadableDb();
        Cursor cursor = db.query("device", new String[]{"dev_uid"}, "dev_uid = ?", new String[]{uid}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return found;
    }

    /** Picks the vendor, configures it with the credentials of the manifest meta-data, and starts it. */
    private static void startPush(Context context) {
        PushManager2 push = PushManager2.INSTANCE;
        push.init(context);
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (meta == null) {
            meta = new Bundle();
        }
        String[] xiaomi = credentials(meta, "xiaomi", "app_id", "app_key");
        if (xiaomi != null) {
            push.configureXiaomi(new AppIdKeyPair(xiaomi[0], xiaomi[1]));
        }
        String[] oppo = credentials(meta, "oppo", "app_key", "app_secret");
        if (oppo != null) {
            push.configureOppo(new AppKeySecretCredentials(oppo[0], oppo[1]));
        }
        String[] jiguang = credentials(meta, "jiguang", "app_id", "app_secret");
        if (jiguang != null) {
            push.configureJiguang(new AppSecretCredentials(jiguang[0], jiguang[1]));
        }
        String[] meizu = credentials(meta, "meizu", "app_id", "app_key");
        if (meizu != null) {
            push.configureMeizu(new AppKeyCredentials(meizu[0], meizu[1]));
        }
        Log.i(TAG, "start push " + push.getPushType());
        push.start();
    }

    private static String[] credentials(Bundle meta, String vendor, String first, String second) {
        String a = meta.getString("tutkpush." + vendor + "." + first);
        String b = meta.getString("tutkpush." + vendor + "." + second);
        return a == null || b == null ? null : new String[]{a, b};
    }

    /** Maps the UIDs of the device table the server does not have and unmaps those no longer there. */
    private static synchronized void sync(Context context) {
        Map<String, String> devices = new HashMap<>();
        SQLiteDatabase db = new DatabaseManager(context).getReadableDb();
        Cursor cursor = db.query("device", new String[]{"dev_uid", "dev_nickname"}, "dev_uid IS NOT NULL", null, null, null, null);
        while (cursor.moveToNext()) {
            devices.put(cursor.getString(0), cursor.getString(1) == null ? "" : cursor.getString(1));
        }
        cursor.close();
        db.close();
        Set<String> mapped = mappedUids(context);
        for (Map.Entry<String, String> device : devices.entrySet()) {
            if (!mapped.contains(device.getKey())) {
                PushManager2.INSTANCE.bindUid(device.getKey(), device.getValue());
            }
        }
        for (String uid : mapped) {
            if (!devices.containsKey(uid)) {
                PushManager2.INSTANCE.unbindUid(uid);
            }
        }
    }

    private static synchronized Set<String> mappedUids(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new HashSet<>(prefs.getStringSet(KEY_MAPPED, new HashSet<>()));
    }

    private static synchronized void saveMappedUids(Context context, Set<String> mapped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_MAPPED, mapped).apply();
    }
}
