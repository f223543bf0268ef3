package com.tutk.tutkpush;

import android.os.Build;

import d.h.f;

public final class PushTypeDetector {
    public static final PushTypeDetector instance;

    private PushTypeDetector() {

    }

    static {
        PushTypeDetector detector = new PushTypeDetector();
        instance = detector;
    }

    /**
     * The manufacturer check ignores case. Any maker not matched here falls back to "jiguang".
     */
    public final String detectPushType() {
        String manufacturer = Build.MANUFACTURER;
        TutkLog logger = TutkLog.instance;
        String logTag = "getPushType";
        String logText = " manufacturer = " + manufacturer;
        logger.info(logTag, logText);

        // The matches are checked in this order and the first one wins.
        return f.a("xiaomi", manufacturer, true) ? "xiaomi" : (f.a("huawei", manufacturer, true) ? "huawei" : (f.a("oppo", manufacturer, true) ? "oppo" : (f.a("vivo", manufacturer, true) ? "vivo" : (f.a("meizu", manufacturer, true) ? "meizu" : "jiguang"))));
    }


}
