/*
 * Callbacks through which push channels report tokens, start results, errors and KPNS UID
 * registration outcomes; TutkPushCallback turns each into a broadcast bundle.
 */
package com.tutk.tutkpush;

public interface PushListener {
    void onTokenReceived(String pushType, String token);

    void onPushError(String pushType, int errorCode);

    void onStartFailed(String pushType, int errorCode);

    void onUidUnregistered(String uid,String kpnsExState, int errorCode);

    void onPushStarted(String pushType);

    void onKpnsResult(String kpnsExState, int errorCode);

    void onUidRegistered(String uid, String kpnsExState, int kpnsExERROR);

}
