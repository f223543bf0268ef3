/*
 * Forwards the delete_photo_action broadcast to its MotionFragment with the delete_time extra, so
 * the fragment drops the matching event and rebuilds its rows; other actions are only logged.
 */
package com.tutk.kalay.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DeleteReceiver extends BroadcastReceiver {

    final MotionFragment fragment;

    DeleteReceiver(MotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("MotionFragment", "收到广播：" + action);
        if ("delete_photo_action".equals(action)) {
            // Extras must be present whenever this action arrives.
            String deleteTime = intent.getExtras().getString("delete_time");
            fragment.deleteByTime(deleteTime);
        }
    }
}
