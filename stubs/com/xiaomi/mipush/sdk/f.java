// Stands in for MiPush's Logger (obfuscated com.xiaomi.mipush.sdk.f): a(ctx, logger) is
// setLogger, which sends the SDK's log lines to the given logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.a.a_2;

public class f {
    private static a_2 logger;

    public static void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.a(content);
        }
    }
}
