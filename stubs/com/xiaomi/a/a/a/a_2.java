// Stands in for MiPush's LoggerInterface (obfuscated com.xiaomi.channel.commonutils.logger): where
// the SDK writes its log lines.
package com.xiaomi.a.a.a;

public interface a_2 {
    void a(String content, Throwable t);

    void a(String content);
}
