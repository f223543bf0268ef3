// Stands in for MiPush's MiPushMessage: a pushed message. c/d/e/f are getContent, getAlias,
// getUserAccount and getTopic; toBundle carries the extra key-value pairs under "extra".
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String alias;
    private final String userAccount;
    private final String topic;
    private final HashMap<String, String> extra;

    public MiPushMessage(String content, String alias, String userAccount, String topic, Map<String, String> extra) {
        this.content = content;
        this.alias = alias;
        this.userAccount = userAccount;
        this.topic = topic;
        this.extra = new HashMap<>(extra);
    }

    public String c() {
        return content;
    }

    public String d() {
        return alias;
    }

    public String e() {
        return userAccount;
    }

    public String f() {
        return topic;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("alias", alias);
        bundle.putString("user_account", userAccount);
        bundle.putString("topic", topic);
        bundle.putSerializable("extra", extra);
        return bundle;
    }
}
