/*
 * Listens for a media scan to finish, logs the scanned path and its URI, and then notifies
 * LiveViewActivity's handler.
 */
package com.tutk.kalay;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final LiveViewActivity activity;

    MediaScanListener(LiveViewActivity liveViewActivity) {
        this.activity = liveViewActivity;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String str, Uri uri) {
        DebugLog.info("ExternalStorage", "Scanned " + str + ":");
        DebugLog.info("ExternalStorage", "-> uri=" + uri);
        // Sending message code 98 hands the follow-up work to the activity's handler, on whatever
        // thread that handler is bound to.
        Message message = this.activity.handler.obtainMessage();
        message.what = 98;
        this.activity.handler.sendMessage(message);
    }
}
