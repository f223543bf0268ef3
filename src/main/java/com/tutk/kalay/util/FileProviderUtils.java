/*
 * Finds or creates a MediaStore content URI for a file by its absolute path. It looks the path up
 * in the DATA column of the image or video table. On a hit, it appends the row id to the matching
 * external media URI. On a miss, it inserts a row for an existing file and returns the URI that
 * insert gives; otherwise it returns null.
 */
package com.tutk.kalay.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class FileProviderUtils {
    /**
     * 根据文件路径获得媒体文件的uri，fileType 为 0 时是图片，其它为视频
     */
    public static Uri getMediaUri(Context context, File file, int fileType) {
        String path = file.getAbsolutePath();
        Log.e("testlog", "Share path = " + path + ", fileType = " + fileType);
        Uri baseUri;
        Uri url = null;
        if (fileType == 0) {
            // The path must match exactly, so the same file written another way is not found and
            // leads to an insert.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                baseUri = Uri.parse("content://media/external/images/media");
                Log.i("testlog", "Images baseUri = " + baseUri);
                // The row id becomes the last path segment, e.g. id 42 is appended as "42".
                url = Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    Log.i("testlog", "Images file exists");
                    // insert can itself return null when the provider rejects the row, so this
                    // branch may also yield null.
                    url = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    Log.i("testlog", "null 1");
                    url = null;
                }
            }

        } else {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                baseUri = Uri.parse("content://media/external/video/media");
                Log.i("testlog", "Video baseUri = " + baseUri);
                url = Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, path);
                    Log.i("testlog", "Video file exists");
                    url = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    Log.i("testlog", "null 2");
                    url = null;
                }
            }

        }

        return url;
    }
}
