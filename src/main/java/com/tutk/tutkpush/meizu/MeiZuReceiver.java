/*
 * Receives Meizu push SDK callbacks. After MeizuPlatform.start or stop calls the SDK, the
 * registration or unregistration result arrives here and is forwarded to PushManager2's result
 * listener. Notification arrival and clicks are only logged, so a click here sets no pending
 * notification, unlike JiGuangReceiver. Push-switch, alias and tag status callbacks do nothing.
 */
package com.tutk.tutkpush.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;

/**
 * 魅族消息接收器
 */
public final class MeiZuReceiver extends MzPushMessageReceiver {

    public static final Companion Companion = new Companion();

    /**
     * 通知栏消息推送回调
     *
     * @param context       应用上下文
     * @param mzPushMessage 通知内容
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // String concatenation uses the message's toString, printing "null" if none is given.
        TutkLog.instance.info("meizu", "onNotificationArrived mzPushMessage " + mzPushMessage);
    }

    /**
     * 通知栏消息点击回调
     *
     * @param context       应用上下文
     * @param mzPushMessage 通知内容
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        TutkLog.instance.info("meizu", "onNotificationClicked mzPushMessage " + mzPushMessage);
    }

    /**
     * 注册回调，通过 RegisterStatus#getPushId() 获取 pushId
     *
     * @param context        应用上下文
     * @param registerStatus 注册结果
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id is logged before it is validated, so an empty id still shows up in the log.
        TutkLog.instance.info("meizu", "onRegisterStatus registerStatus " + registerStatus.getPushId());

        String pushId = registerStatus.getPushId();
        // A null or empty push id counts as a failed start with -2, the same code JiGuang uses for
        // an empty token.
        if (pushId == null || pushId.length() == 0) {
            PushManager2.INSTANCE.getResultListener().onStartFailed("meizu", -2);
        } else {
            PushManager2.INSTANCE.getResultListener().onTokenReceived("meizu", registerStatus.getPushId());
        }
    }

    /**
     * 反注册时会回调此方法
     *
     * @param context          应用上下文
     * @param unRegisterStatus 注销结果
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        TutkLog.instance.info("meizu", "onUnRegisterStatus unRegisterStatus " + unRegisterStatus.isUnRegisterSuccess());

        // A successful unregister goes through onPushStarted; a failure goes through onPushError
        // with -13.
        if (unRegisterStatus.isUnRegisterSuccess()) {
            PushManager2.INSTANCE.getResultListener().onPushStarted("meizu");
        } else {
            PushManager2.INSTANCE.getResultListener().onPushError("meizu", -13);
        }
    }

    /**
     * Push switch status changes are ignored.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    /**
     * 设定别名 返回的状态
     *
     * @param context        应用上下文
     * @param subAliasStatus 设定结果
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * 设置标签 返回的状态
     *
     * @param context        应用上下文
     * @param subTagsStatus  设置结果
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
