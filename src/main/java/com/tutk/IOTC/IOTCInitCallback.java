/*
 * Handles the result of the key check started by IOTCInitRunnable, after first calling
 * Camera.reMoveInitTimeRun. For codes 10001 and 10002 it calls Camera.initIOTC. On a non-negative
 * result it stores the current version code and a true license flag through SPUtil, then calls
 * success. Otherwise it passes the init result to failure. Any negative verify code sets the
 * stored version to 0 and the flag to false, and is reported to failure unchanged.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;
import com.tutk.utils.OnCheckListener;
import com.tutk.utils.SPUtil;
import com.tutk.utils.TK_Listener;

class IOTCInitCallback implements OnCheckListener{

    /**
     * Provides the context for preferences and the listener; the listener may be null, so each
     * callback is guarded.
     */
    final IOTCInitRunnable task;

    IOTCInitCallback(IOTCInitRunnable task){
        this.task = task;
    }

    @Override
    public void result(int verify_code, long version_code, String license_key)
    {
        LogUtils.I("IOTCamera", "code = "+verify_code);
        Camera.reMoveInitTimeRun();
        if (verify_code == 10001) {
            int init = Camera.initIOTC();
            // A negative init result leaves preferences untouched and is passed on as is; for
            // example, init = -3 gives failure(-3).
            if (init >= 0){
                SPUtil.put(task.context, Camera.SP_VERSION_CODE_KEY, Camera.currentVersionCode);
                SPUtil.put(task.context, Camera.SP_LICENSE_KEY,true);
                if(task.listener!=null){
                    task.listener.success();
                }
            }else{
                if(task.listener!=null){
                    task.listener.failure(init);
                }
            }
        }else if(verify_code == 10002){
            int init = Camera.initIOTC();
            if (init >= 0){
                SPUtil.put(task.context, Camera.SP_VERSION_CODE_KEY, Camera.currentVersionCode);
                SPUtil.put(task.context, Camera.SP_LICENSE_KEY,true);
                if(task.listener!=null){
                    task.listener.success();
                }
            }else{
                if(task.listener!=null){
                    task.listener.failure(init);
                }
            }
        } else if(verify_code== -10000){
            SPUtil.put(task.context, Camera.SP_VERSION_CODE_KEY, 0L);
            SPUtil.put(task.context, Camera.SP_LICENSE_KEY,false);
            if(task.listener!=null){
                task.listener.failure(verify_code);
            }
        }else if(verify_code== -10003){
            SPUtil.put(task.context, Camera.SP_VERSION_CODE_KEY, 0L);
            SPUtil.put(task.context, Camera.SP_LICENSE_KEY,false);
            if(task.listener!=null){
                task.listener.failure(verify_code);
            }
        } else if(verify_code<0){
            SPUtil.put(task.context, Camera.SP_VERSION_CODE_KEY, 0L);
            SPUtil.put(task.context, Camera.SP_LICENSE_KEY,false);
            if(task.listener!=null){
                task.listener.failure(verify_code);
            }
        }
    }
}
