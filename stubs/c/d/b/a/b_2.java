// Stands in for AppGallery Connect's LazyInputStream (agconnect-core, obfuscated c.d.b.a.b): a
// config stream opened only when first needed, through the subclass's a(Context).
package c.d.b.a;

import android.content.Context;

import java.io.InputStream;

public abstract class b_2 {
    private final Context context;
    private InputStream stream;

    public b_2(Context context) {
        this.context = context;
    }

    public abstract InputStream a(Context context);

    final synchronized InputStream get() {
        if (stream == null) {
            stream = a(context);
        }
        return stream;
    }
}
