/*
 * Supplies the app's agconnect-services.json asset as a stream when its a method is called.
 */
package com.tutk.tutkpush.huawei;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AgConnectAssetProvider extends c.d.b.a.b_2 {
    final Context appContext;
    AgConnectAssetProvider(Context context, Context baseContext) {
        super(baseContext);
        this.appContext = context;
    }

    @Override // c.d.b.a.b_2
    public InputStream a(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The stream comes from the context stored in HuaWeiPushProvider, not from the argument or
        // the appContext field, so HuaWeiPushProvider.init must have run first.
        try {
            Context providerContext = HuaWeiPushProvider.getAppContext(HuaWeiPushProvider.INSTANCE);
            // Returns null instead of throwing when no context is stored. An IOException, such as
            // a missing asset, also yields null after its stack trace is printed.
            if (providerContext == null) {
                return null;
            }
            AssetManager assets = providerContext.getAssets();
            if (assets != null) {
                return assets.open("agconnect-services.json");
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
