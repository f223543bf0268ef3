/*
 * Stores the camera list in the SQLite database IOTCamViewer.db at schema version 3, and mirrors
 * each added or deleted device UID in the "Preference" SharedPreferences. Each write method opens
 * the writable database, makes one insert, update or delete, and closes it again. getReadableDb
 * instead leaves the open database with the caller. The Context from the most recent constructor
 * call sits in a static field that every instance shares. The static helpers build BitmapFactory
 * options and decode snapshot bytes at half resolution.
 */
package com.tutk.kalay;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

public class DatabaseManager {

    /**
     * Each manager has its own helper, so separate instances open the same file through separate
     * helpers.
     */
    private DatabaseHelper dbHelper;
    /**
     * Static, so each new DatabaseManager replaces it for all instances; while it is null, the
     * preference mirroring in deleteDevice and insertDeviceWithSync is skipped.
     */
    private static Context appContext;

    public static int dbVersion;

    /**
     * Version 3 is passed to SQLiteOpenHelper. A new file runs onCreate, and a file at a lower
     * version runs onUpgrade.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "IOTCamViewer.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The sync column is created here directly, so a new database already matches what
            // onUpgrade produces with its ALTER TABLE.
            db.execSQL("CREATE TABLE device(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_nickname NVARCHAR(30) NULL, dev_uid VARCHAR(20) NULL, dev_name VARCHAR(30) NULL, dev_pwd VARCHAR(30) NULL, view_acc VARCHAR(30) NULL, view_pwd VARCHAR(30) NULL, event_notification INTEGER, ask_format_sdcard INTEGER,camera_channel INTEGER, snapshot BLOB,audioformat INTEGER, dev_type INTEGER, debug_mode INTEGER, notification_mode INTEGER,  sync INTEGER);");
            db.execSQL("CREATE TABLE channel(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, channel_name VARCHAR(30) NULL, channel_index INTEGER, channel_monitor INTEGER);");
            db.execSQL("CREATE TABLE search_history(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, search_event_type INTEGER, search_start_time INTEGER, search_stop_time	INTEGER);");
            db.execSQL("CREATE TABLE snapshot(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, file_path VARCHAR(80), time INTEGER);");
            // uid is the primary key, so each UID can appear in remove_list at most once.
            db.execSQL("CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )");
            db.execSQL("CREATE TABLE device_channel(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, channel_name VARCHAR(30) NULL, dev_uid_and_channel VARCHAR(23) NULL,snapshot BLOB);");
            db.execSQL("CREATE TABLE device_channel_to_monitor(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, dev_uuid VARCHAR(20) NULL, dev_channel_Index	INTEGER NULL, Monitor_Index	INTEGER NULL , Monitor_page INTEGER NULL );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Trace: from version 1 the device_channel_to_monitor table is created and then sync
            // is added. From version 2 only the sync column is added.
            if (oldVersion == 0) {
                db.execSQL("CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )");
            }
            if (oldVersion == 1) {
                db.execSQL("CREATE TABLE device_channel_to_monitor(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, dev_uuid VARCHAR(20) NULL, dev_channel_Index	INTEGER NULL, Monitor_Index	INTEGER NULL , Monitor_page INTEGER NULL );");
            }
            // Runs on every upgrade, whatever the old version. With DEFAULT 0, existing device
            // rows read as sync 0.
            db.execSQL("ALTER TABLE device ADD COLUMN sync integer DEFAULT 0");
        }
    }

    public DatabaseManager(Context context) {
        DebugLog.info("DatabaseManager", "==== new DatabaseHelper(context); ==== " + context);
        dbHelper = new DatabaseHelper(context);
        appContext = context;
    }

    /**
     * The database is returned still open, and closing it is up to the caller, unlike the write
     * methods below, which close their own handle.
     */
    public SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db;
    }

    /**
     * Only device rows whose dev_uid matches are deleted; rows for that UID in other tables stay.
     * In the preferences the UID key is overwritten with an empty string, not removed.
     */
    public void deleteDevice(String dev_uid) {
        // Clear UUID in xml
        if (appContext != null) {
            SharedPreferences devicelist = appContext.getSharedPreferences("Preference", 0);
            SharedPreferences.Editor spEditor = devicelist.edit();
            // commit() writes the preference change synchronously before the database work starts.
            spEditor.putString(dev_uid, "").commit();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("device", "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        db.close();
    }

    /**
     * Delegates with sync set to false, so devices added this way are stored with sync 0.
     */
    public long insertDevice(String dev_nickname, String dev_uid, String dev_name, String dev_pwd,
                             String view_acc, String view_pwd, int event_notification, int channel, int devType, int audioformat) {
        return insertDeviceWithSync(dev_nickname, dev_uid, dev_name, dev_pwd, view_acc, view_pwd, event_notification,
                channel, devType, false, audioformat);
    }

    /**
     * Stores uid→uid in the preferences, then inserts one device row. debug_mode is always 0 and
     * notification_mode is always 1, whatever the caller passes. It returns the new row id;
     * insertOrThrow throws SQLException instead of returning -1 when the insert fails.
     */
    public long insertDeviceWithSync(String dev_nickname, String dev_uid, String dev_name, String dev_pwd,
                                     String view_acc, String view_pwd, int event_notification, int channel, int devType, boolean sync, int audioformat) {
        // Save UUID to xml
        if (appContext != null) {
            SharedPreferences devicelist = appContext.getSharedPreferences("Preference", 0);
            SharedPreferences.Editor spEditor = devicelist.edit();
            spEditor.putString(dev_uid, dev_uid).commit();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        long rowId = 0;
        initialValues.put("dev_nickname", dev_nickname);
        initialValues.put("dev_uid", dev_uid);
        initialValues.put("dev_name", dev_name);
        initialValues.put("dev_pwd", dev_pwd);
        initialValues.put("view_acc", view_acc);
        initialValues.put("view_pwd", view_pwd);
        initialValues.put("event_notification", event_notification);
        initialValues.put("camera_channel", channel);
        initialValues.put("dev_type", devType);
        initialValues.put("debug_mode", 0);
        initialValues.put("notification_mode", 1);
        initialValues.put("audioformat", audioformat);
        // ContentValues stores the boolean in SQLite as 1 or 0.
        initialValues.put("sync", sync);
        rowId = db.insertOrThrow("device", null, initialValues);
        db.close();

        return rowId;
    }

    /**
     * Deletes the UID's row from remove_list; if no row matches, nothing happens.
     */
    public void removeFromRemoveList(String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("remove_list", "uid = ?", new String[]{String.valueOf(uid)});
        db.close();
    }

    /**
     * Finds the row by its _id, not by UID, so this call can also change dev_uid. It leaves
     * dev_type, audioformat, debug_mode, notification_mode, sync and snapshot unchanged.
     */
    public void updateDevice(long rowId, String dev_uid, String dev_nickname, String dev_name, String dev_pwd,
                             String view_acc, String view_pwd, int event_notification, int channel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("dev_uid", dev_uid);
        args.put("dev_nickname", dev_nickname);
        args.put("dev_name", dev_name);
        args.put("dev_pwd", dev_pwd);
        args.put("view_acc", view_acc);
        args.put("view_pwd", view_pwd);
        args.put("event_notification", event_notification);
        args.put("camera_channel", channel);
        // The long row id is quoted as a text literal. SQLite applies the integer column's
        // affinity, so '5' still matches _id 5.
        db.update("device", args, "_id = '" + rowId + "'", null);
        db.close();
    }

    /**
     * Changes view_pwd on every row with this UID. dev_uid is written back with the same value it
     * is matched on.
     */
    public void updateDeviceLocalPw(String dev_uid, String view_pwd) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("dev_uid", dev_uid);
        args.put("view_pwd", view_pwd);
        db.update("device", args, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        db.close();
        DebugLog.info("DatabaseManager", "==== updateDeviceLocalPW ==== dev_uid = " + dev_uid);
    }

    /**
     * Changes audioformat on every device row with this UID. Rows with other UIDs are untouched.
     */
    public void updateDeviceAudioFormat(String dev_uid, int audioFromat) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("dev_uid", dev_uid);
        args.put("audioformat", audioFromat);
        db.update("device", args, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        db.close();
        DebugLog.info("DatabaseManager", "==== updateDeviceLocalPW ==== dev_uid = " + dev_uid + " audioformat ="
                + audioFromat);
    }

    /**
     * inPurgeable and inInputShareable let the decoder drop pixel memory and share the input.
     * inSampleSize divides each dimension. inNativeAlloc is set through reflection, because
     * getField finds it only where the platform has that public field. Any reflection exception is
     * printed and the options are returned without it.
     */
    public static BitmapFactory.Options createBitmapOptions(int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sample;
        try {
            Field inNativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
            inNativeAllocField.setBoolean(options, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes with a sample size of 2, so a 640x480 snapshot becomes 320x240. BitmapFactory
     * returns null when the bytes cannot be decoded, and a null array throws NullPointerException
     * in the ByteArrayInputStream constructor.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        return BitmapFactory.decodeStream(inputStream, null, createBitmapOptions(2));
    }
}
