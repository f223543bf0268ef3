// Stands in for Huawei HMS's HmsInstanceId: issues the push token of this app for an AppGallery
// Connect app id, made here on first request and kept until deleted.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private String token;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Token returned directly; HMS may return empty and use onNewToken.
     */
    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("client/app_id missing from agconnect-services.json");
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("client/app_id missing from agconnect-services.json");
        }
        token = null;
    }
}
