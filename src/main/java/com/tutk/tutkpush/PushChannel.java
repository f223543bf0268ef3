/*
 * One push provider's lifecycle: init with a context, start, and stop.
 */
package com.tutk.tutkpush;

import android.content.Context;

public interface PushChannel {
    void start();

    void init(Context context);

    void stop();
}
