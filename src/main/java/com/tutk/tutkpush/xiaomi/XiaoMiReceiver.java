/*
 * Receives Xiaomi push SDK callbacks and keeps the latest registration id, alias, topic,
 * accept-time window and message fields in instance fields. onReceiveRegisterResult is the path
 * that reports the token to PushManager2's listener. It reports failure -2 for an empty id and -11
 * for a non-zero result code. onCommandResult only records command arguments, except for
 * "unregister", whose result it reports as onPushStarted or as error -11. The message callbacks
 * copy the message fields and log them; nothing here forwards message content to the listener.
 */
package com.tutk.tutkpush.xiaomi;

import android.content.Context;

import com.tutk.tutkpush.PushListener;
import com.tutk.tutkpush.PushManager2;
import com.tutk.tutkpush.TutkLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public final class XiaoMiReceiver extends PushMessageReceiver {
    private String acceptTimeEnd;
    private String acceptTimeStart;
    private String alias;
    private String extra;
    private final long initialId;
    private String message;
    private String regId;
    private String topic;
    public static final Companion Companion = new Companion();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        // Result codes are narrowed to int before they are logged and compared with 0.
        TutkLog.instance.info("xiaomi", "onCommandResult command = " + command + " code = " + (int) message.getResultCode());
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null. For example, ["08:00","22:00"] fills both values, while
        // ["abc"] leaves secondArgument null.
        String firstArgument = arguments.size() > 0 ? arguments.get(0) : null;
        String secondArgument = arguments.size() > 1 ? arguments.get(1) : null;
        if (command != null) {
            // The case labels are the String.hashCode values of the command names. Each case still
            // checks equals because different strings can share a hash, and an unmatched string
            // falls out of the switch and does nothing.
            switch(command.hashCode()) {
            case -690213213:
                if (command.equals("register")) {
                    if ((int) message.getResultCode() == 0) {
                        // A successful register only stores the id here; reporting it to the
                        // listener is left to onReceiveRegisterResult.
                        this.regId = firstArgument;
                        TutkLog.instance.info("xiaomi", "onCommandResult mRegId = " + this.regId);
                    }

                    return;
                }
                break;
            case -516221659:
                if (command.equals("set-alias")) {
                    if ((int) message.getResultCode() == 0) {
                        // Both alias commands store their first argument in alias when the result
                        // code is 0.
                        this.alias = firstArgument;
                    }

                    return;
                }
                break;
            case -447782228:
                if (command.equals("unset-alias")) {
                    if ((int) message.getResultCode() == 0) {
                        this.alias = firstArgument;
                    }

                    return;
                }
                break;
            case 582526066:
                if (command.equals("accept-time")) {
                    if ((int) message.getResultCode() == 0) {
                        // The first argument becomes the start of the window and the second the
                        // end; with only one argument the end becomes null.
                        this.acceptTimeStart = firstArgument;
                        this.acceptTimeEnd = secondArgument;
                    }

                    return;
                }
                break;
            case 836015164:
                if (command.equals("unregister")) {
                    if ((int) message.getResultCode() == 0) {
                        // Unlike the other commands, unregister reports to the listener in both
                        // outcomes: success as onPushStarted and failure as error -11.
                        PushManager2.INSTANCE.getResultListener().onPushStarted("xiaomi");
                    } else {
                        PushManager2.INSTANCE.getResultListener().onPushError("xiaomi", -11);
                    }
                    break;
                }
                break;
            case 1075112663:
                if (command.equals("unsubscibe-topic")) {
                    if ((int) message.getResultCode() == 0) {
                        // Both topic commands store their first argument in topic, as the alias
                        // commands do.
                        this.topic = firstArgument;
                    }

                    return;
                }
                break;
            case 2122587884:
                if (command.equals("subscribe-topic")) {
                    if ((int) message.getResultCode() == 0) {
                        this.topic = firstArgument;
                    }

                    return;
                }
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Each message callback overwrites the same four fields, so only the latest message is
        // held; the three callbacks differ only in their log text.
        this.message = message.c();
        this.topic = message.f();
        this.alias = message.d();
        this.extra = message.e();
        TutkLog.instance.info("xiaomi", "onNotificationMessageArrived mMessage = " + this.message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        this.message = message.c();
        this.topic = message.f();
        this.alias = message.d();
        this.extra = message.e();
        TutkLog.instance.info("xiaomi", "onNotificationMessageClicked mMessage = " + this.message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        this.message = message.c();
        this.topic = message.f();
        this.alias = message.d();
        this.extra = message.e();
        TutkLog.instance.info("xiaomi", "onReceivePassThroughMessage mMessage = " + this.message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        TutkLog.instance.info("xiaomi", "onReceiveRegisterResult code = " + (int) message.getResultCode());
        List<String> arguments = message.getCommandArguments();
        String firstArgument = arguments.size() > 0 ? arguments.get(0) : null;
        String secondArgument = arguments.size() > 1 ? arguments.get(1) : null;
        if (command != null) {
            // The hash and equals checks mirror onCommandResult; any other command is ignored.
            if (command.hashCode() == -690213213 && command.equals("register")) {
                if ((int) message.getResultCode() == 0) {
                    this.regId = firstArgument;
                    TutkLog.instance.info("xiaomi", "startPush mRegId = " + this.regId);
                    String currentRegId = this.regId;
                    // For example, arguments ["abc"] with code 0 give onTokenReceived("xiaomi",
                    // "abc"), while an empty or missing first argument gives -2.
                    if (currentRegId == null || currentRegId.length() == 0) {
                        PushManager2.INSTANCE.getResultListener().onStartFailed("xiaomi", -2);
                    } else {
                        PushListener listener = PushManager2.INSTANCE.getResultListener();
                        listener.onTokenReceived("xiaomi", this.regId);
                    }

                    return;
                }

                // Reached only for "register" with a non-zero result code.
                PushManager2.INSTANCE.getResultListener().onStartFailed("xiaomi", -11);
            }
        }

    }

    public XiaoMiReceiver() {
        this.initialId = -1L;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
