// Stand-in for an outside logging library (lib.log.util.LogHelper): writes to android.util.Log.
package lib.log.util;

import android.util.Log;

public class LogHelper {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
