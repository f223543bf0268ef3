// Stands in for AppGallery Connect's AGConnectServicesConfig (agconnect-core, obfuscated
// c.d.b.a.a): reads values such as "client/app_id" from the agconnect-services.json stream given
// through a(b_2) (overlayWith).
package c.d.b.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private b_2 source;
    private JSONObject config;

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public synchronized void a(b_2 source) {
        this.source = source;
        this.config = null;
    }

    public synchronized String a(String path) {
        if (config == null && source != null) {
            config = read(source.get());
        }
        Object node = config;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == null ? null : node.toString();
    }

    private static JSONObject read(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
