/*
 * Reports the result of the unregistration started by JiGuangPlatform.stop to PushManager2's
 * listener. Return code 0 goes through onPushStarted, and any other code goes through onPushError
 * with -12.
 */
package com.tutk.tutkpush.jiguang;

import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.tutk.tutkpush.PushManager2;

final class JiGuangUnregisterCallback implements UPSUnRegisterCallBack {

    public static final JiGuangUnregisterCallback INSTANCE = new JiGuangUnregisterCallback();

    @Override
    public void onResult(TokenResult tokenResult) {
        if (tokenResult.getReturnCode() == 0) {
            PushManager2.INSTANCE.getResultListener().onPushStarted("jiguang");
        } else {
            PushManager2.INSTANCE.getResultListener().onPushError("jiguang", -12);
        }
    }
}
