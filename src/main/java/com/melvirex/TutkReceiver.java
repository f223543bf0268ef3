package com.melvirex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.tutkpush.PushConfig;
import com.tutk.tutkpush.tutk.TutkNotificationReceiver;
import com.tutk.utils.LogUtils;

/**
 * Receives push-service callbacks. Each override with a super call runs the parent's handling
 * before its own logging or follow-up work.
 */
public class TutkReceiver extends TutkNotificationReceiver {
    private final String tag = "TutkReceiver";

    /**
     * 当点击通知栏时，会触发此回调，打开设备页面
     * @param context 上下文
     * @param notification 接收的通知内容
     */
    @Override
    public void handleNotification(Context context, PushConfig.Notification notification) {
        // The notification's c() is used as the device UID and b() as the event type. Both are
        // forwarded to the multi-view screen as "dev_uid" and "event_type".
        String uid = notification.getUid();
        String eventType = notification.getEventType();
        LogUtils.I(tag, "onClickNotification uid = " + uid
                + ", eventType = " + eventType
                + ", content = " + notification.getContent());
        Bundle bundleToBounce = new Bundle();
        bundleToBounce.putString("dev_uid", uid);
        bundleToBounce.putString("event_type", eventType);
        Intent intent = new Intent(context, NewMultiViewActivity.class);
        intent.putExtras(bundleToBounce);
        // NEW_TASK is needed because the context here is not necessarily an Activity, and
        // startActivity from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册推送服务失败时会触发此回调，返回结果码
     * @param context 上下文
     * @param pushType 推送类型
     * @param resultCode 结果码
     */
    @Override
    public void onRegisterError(Context context, String pushType, int resultCode) {
        super.onRegisterError(context, pushType, resultCode);
        LogUtils.E(tag, "onStartFailed pushType = " + pushType + ", errorCode = " + resultCode);
    }

    /**
     * 当注销推送服务失败时，会触发此回调，返回结果码
     * @param context 上下文
     * @param pushType 推送类型
     * @param resultCode 结果码
     */
    @Override
    public void onUnregisterError(Context context, String pushType, int resultCode) {
        super.onUnregisterError(context, pushType, resultCode);
        LogUtils.E(tag, "onStopFailed pushType = " + pushType + ", errorCode = " + resultCode);
    }

    /**
     * KPNS 解除 UID 绑定的结果回调，结果含 200 时视为成功
     * @param context 上下文
     * @param uid UID
     * @param result 结果
     * @param resultCode 结果码
     */
    @Override
    public void onAliasError(Context context, String uid, String result, int resultCode) {
        super.onAliasError(context, uid, result, resultCode);
        LogUtils.I(tag, "onKpnsUnmapping uid = " + uid + ", result = " + result + ", requestCode = " + resultCode);
        // Success is judged by the substring "200" anywhere in the result text, not by resultCode.
        // A null result would throw here.
        if (result.contains("200")) {
            KpnsPushHelper.onUidUnmapped(context, uid);
        }
    }

    /**
     * 当注册推送服务成功时，会触发此回调，返回设备 TOKEN
     * @param context 上下文
     * @param pushType 推送类型
     * @param deviceToken TOKEN
     */
    @Override
    public void onRegistered(Context context, String pushType, String deviceToken) {
        super.onRegistered(context, pushType, deviceToken);
        LogUtils.I(tag, "onStartSuccess pushType = " + pushType);
        // The topic is the base name plus a suffix for the push channel. For example, "xiaomi"
        // gives "com.tutk.shamolang(xiaomi)". Any unlisted type, including FCM, falls to "(fcm)".
        String topicName = "com.tutk.shamolang";
        // Switching on a null pushType throws NullPointerException.
        switch (pushType) {
            case "huawei": topicName += "(huawei)"; break;
            case "xiaomi": topicName += "(xiaomi)"; break;
            case "oppo": topicName += "(oppo)"; break;
            case "jiguang": topicName += "(JPush)"; break;
            case "meizu": topicName += "(meizu)"; break;
            case "vivo": topicName += "(vivo)"; break;
            default: topicName += "(fcm)"; break;
        }
        // Subscription runs on a new thread so this callback does not block on it. Each successful
        // start spawns another thread.
        new Thread(new TopicSubscriber(this, topicName)).start();
    }

    /**
     * 当注销推送服务成功时，会触发此回调
     * @param context 上下文
     * @param pushType 推送类型
     */
    @Override
    public void onUnregistered(Context context, String pushType) {
        super.onUnregistered(context, pushType);
        LogUtils.I(tag, "onStopSuccess pushType = " + pushType);
    }

    /**
     * KPNS 注册的结果回调，结果含 200 时视为成功
     * @param context 上下文
     * @param result 结果
     * @param resultCode 结果码
     */
    @Override
    public void onKpnsResult(Context context, String result, int resultCode) {
        super.onKpnsResult(context, result, resultCode);
        LogUtils.I(tag, "onKpnsRegister result = " + result + ", resultCode = " + resultCode);
        // As with the mapping callbacks, the "200" substring in result decides success,
        // independent of resultCode.
        if (result.contains("200")) {
            KpnsPushHelper.onTokenRegistered(context);
        }
    }

    /**
     * KPNS 绑定 UID 的结果回调，结果含 200 时视为成功
     * @param context 上下文
     * @param uid UID
     * @param result 结果
     * @param resultCode 结果码
     */
    @Override
    public void onAliasResult(Context context, String uid, String result, int resultCode) {
        super.onAliasResult(context, uid, result, resultCode);
        LogUtils.I(tag, "onKpnsMapping uid = " + uid + ", result = " + result + ", requestCode = " + resultCode);
        if (result.contains("200")) {
            KpnsPushHelper.onUidMapped(context, uid);
        }
    }
}
