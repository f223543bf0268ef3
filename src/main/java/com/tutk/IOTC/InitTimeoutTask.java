/*
 * Timer task that, when it fires with a non-null listener, reports failure code -1 and logs a
 * message; with a null listener it does nothing.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;
import com.tutk.utils.TK_Listener;

import java.util.TimerTask;

final class InitTimeoutTask extends TimerTask {

    final TK_Listener listener;

    InitTimeoutTask(TK_Listener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener!=null) {
            listener.failure(-1);
            LogUtils.I("IOTCamera","无法访问网络，初始化失败");
        }
    }
}
