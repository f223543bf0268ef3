/*
 * Picks the push provider name from the device manufacturer, logging the manufacturer first.
 */
package com.tutk.tutkpush;

import android.os.Build;

import kotlin.text.StringsKt;

public final class PushTypeDetector {
    public static final PushTypeDetector instance;

    private PushTypeDetector() {

    }

    static {
        PushTypeDetector detector = new PushTypeDetector();
        instance = detector;
    }

    public final String detectPushType() {
        String manufacturer = Build.MANUFACTURER;
        TutkLog logger = TutkLog.instance;
        String logTag = "getPushType";
        String logText = " manufacturer = " + manufacturer;
        logger.info(logTag, logText);

        // The manufacturer is matched case-insensitively against five vendor names and the
        // lowercase name is returned; any other manufacturer gets "jiguang", so "HUAWEI" yields
        // "huawei" and "samsung" yields "jiguang".
        return StringsKt.equals("xiaomi", manufacturer, true) ? "xiaomi" : (StringsKt.equals("huawei", manufacturer, true) ? "huawei" : (StringsKt.equals("oppo", manufacturer, true) ? "oppo" : (StringsKt.equals("vivo", manufacturer, true) ? "vivo" : (StringsKt.equals("meizu", manufacturer, true) ? "meizu" : "jiguang"))));
    }


}
