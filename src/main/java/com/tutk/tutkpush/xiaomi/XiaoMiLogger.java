package com.tutk.tutkpush.xiaomi;

// Silently discards log output from the push SDK.
public final class XiaoMiLogger implements com.xiaomi.a.a.a.a_2 {
    XiaoMiLogger() {
    }

    @Override
    public void a(String content, Throwable t) {
    }

    @Override
    public void a(String content) {
    }
}
