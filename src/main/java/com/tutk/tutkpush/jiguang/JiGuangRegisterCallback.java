/*
 * Turns JPush's asynchronous token-registration result into calls on PushManager2's listener.
 * Return code 0 with a non-empty token reports the token. Code 0 with a null or empty token
 * reports failure -2. Any other return code reports -12.
 */
package com.tutk.tutkpush.jiguang;

import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.tutk.tutkpush.PushManager2;

final class JiGuangRegisterCallback implements UPSRegisterCallBack {

    public static final JiGuangRegisterCallback INSTANCE = new JiGuangRegisterCallback();

    @Override
    public void onResult(TokenResult tokenResult) {
        if (tokenResult.getReturnCode() == 0) {
            String token = tokenResult.getToken();
            if (token == null || token.length() == 0) {
                PushManager2.INSTANCE.getResultListener().onStartFailed("jiguang", -2);
            } else {
                PushManager2.INSTANCE.getResultListener().onTokenReceived("jiguang", tokenResult.getToken());
            }
        } else {
            PushManager2.INSTANCE.getResultListener().onStartFailed("jiguang", -12);
        }
    }
}
