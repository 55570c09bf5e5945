/*
 * Holds log settings in static fields and writes debug lines under the tag "QtsLog".
 */
package app.common.log;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    public static boolean debug;
    public static int mode;
    public static String key;

    public static void init(Context context, Boolean isDebug, int logMode, String logKey) {
        // Unboxing isDebug throws NullPointerException if null is passed.
        debug = isDebug;
        mode = logMode;
        key = logKey;
    }

    public static void d(String msg) {
        // A null message is logged as the text "null".
        Log.d("QtsLog", String.valueOf(msg));
    }
}
