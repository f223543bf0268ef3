// Stands in for JPush's JPushUPSManager: registers this app with JPush and answers with a token
// (made here) through the callback, on the main thread as the SDK does.
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushUPSManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String token;

    public static void registerToken(Context context, String appId, String appKey, String appSecret,
                                     final UPSRegisterCallBack callBack) {
        final TokenResult result;
        synchronized (JPushUPSManager.class) {
            if (appId == null || appId.isEmpty()) {
                result = new TokenResult(null, 1);
            } else {
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                }
                result = new TokenResult(token, 0);
            }
        }
        MAIN.post(() -> callBack.onResult(result));
    }

    public static void unRegisterToken(Context context, final UPSUnRegisterCallBack callBack) {
        synchronized (JPushUPSManager.class) {
            token = null;
        }
        MAIN.post(() -> callBack.onResult(new TokenResult(null, 0)));
    }
}
