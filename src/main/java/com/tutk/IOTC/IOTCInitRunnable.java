/*
 * Starts initialization on whatever thread runs it. With a non-null listener it calls
 * doInBackground and passes the listener to Camera.initTimeTask. With or without a listener, it
 * then executes a TKCameraKeyTask on the key, whose result goes to IOTCInitCallback.
 */
package com.tutk.IOTC;

import android.content.Context;

import com.tutk.utils.TKCameraKeyTask;
import com.tutk.utils.TK_Listener;

final class IOTCInitRunnable implements Runnable {

    final TK_Listener listener;
    final String key;
    final Context context;

    IOTCInitRunnable(TK_Listener listener, String key, Context context){
        this.listener = listener;
        this.key = key;
        this.context = context;
    }

    @Override
    public void run() {
        if(listener!=null) {
            listener.doInBackground();
            Camera.initTimeTask(listener);
        }
        new TKCameraKeyTask(key,new IOTCInitCallback(this)).execute();
    }

}
